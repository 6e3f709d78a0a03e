/*
 * Full-screen popup that offers four actions for one device: unbind, cancel, device property
 * settings and share. The constructor inflates the layout, stores cid, device and requestType,
 * then calls init, which wires every button. Unbinding asks for confirmation first, then calls
 * DeviceBindMananger with the current user's cid, the device's sn, the given cid, the requestType,
 * the listener from setUnbindListener and an acmodel looked up by device ID. The share button is
 * shown only for encrypted devices. It calls the listener from setShareClickListener, which must
 * be set before the button is tapped.
 */
package com.syvovio.superapp.activity.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.widget.DialogUtil;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;

/**
 * 解绑设备弹窗
 * 
 */
public class UnbindPopWindow extends PopupWindow {
    private View mMenuView;
    private  onShareClickListener mShareClickListener;
    /**
     * Receives message 146 when the property button is tapped.
     */
    onButtonClickLisener lis;
    Activity context;
    /**
     * Stays null until setUnbindListener is called; it is passed unchanged to unBindDevice.
     */
    RequestListener listener=null;
    private String cid;
    Device device;
    RequestType requestType;
    
    public UnbindPopWindow(Activity context,String cid,RequestType requestType,Device device,onButtonClickLisener lis) {
        super(context);
        this.context=context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwindow_unbind, null);
        this.cid=cid;
        this.device=device;
        this.requestType=requestType;
        // init reads device, so device must be assigned first and must not be null; getType and
        // isEncrypt are called on it.
        init();
        // Assigned after init, which works because lis is only read inside a click handler.
        this.lis=lis;
    }
    
    void init(){
    	
     // 设置弹窗的View
        this.setContentView(mMenuView);
        // 设置弹窗的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹窗的高
        this.setHeight(LayoutParams.FILL_PARENT);
        // 设置弹窗可点击
        this.setFocusable(true);

        // In ARGB, 0xffffff has a zero alpha byte, so the background is fully transparent.
        ColorDrawable dw = new ColorDrawable(0xffffff);
        // 设置弹窗的背景
        this.setBackgroundDrawable(dw);
        

        mMenuView.findViewById(R.id.unbind).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               String sure = getContentView().getContext().getString(R.string.data_collection_unbind_sence_sure);
               String suerit = getContentView().getContext().getString(R.string.suer_food);
               String canl = getContentView().getContext().getString(R.string.canl_gesture);
               // Confirming runs unbind and then closes the popup; the cancel action is null.
               DialogUtil.showNeedUpgradeDialog(getContentView().getContext(), sure, suerit, canl,
				new UpdateService.OnDialogClickListener() {
					
					@Override
					public void onClick() {
						unbind();
						UnbindPopWindow.this.dismiss();
		                
					}
				}, null);
            }
        });
        mMenuView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {

    		     UnbindPopWindow.this.dismiss();
    		}
        });	
        Button setDeviceProperty = (Button) mMenuView.findViewById(R.id.setDeviceProperty);
        // EGGBOX hides the property button and every other listed type shows it. Types not listed
        // keep the layout's default visibility, and a null type would throw NullPointerException
        // in the switch.
        switch(device.getType()){
            case AIRCONDITION:
                setDeviceProperty.setVisibility(View.VISIBLE);
                break;
            case FRIDGE:
                setDeviceProperty.setVisibility(View.VISIBLE);
                break;
            case SMARTSOCKET:
                setDeviceProperty.setVisibility(View.VISIBLE);
                break;
            case AIRCLEANER:
                setDeviceProperty.setVisibility(View.VISIBLE);
                break;
            case AIRCONDITION_CONTROL:
                setDeviceProperty.setVisibility(View.VISIBLE);
                break;
            case iBOX:
                setDeviceProperty.setVisibility(View.VISIBLE);
                break;
            case EGGBOX:
                setDeviceProperty.setVisibility(View.GONE);
                break;
            case WASHER:
                setDeviceProperty.setVisibility(View.VISIBLE);
                break;
            case WATERPURIFIER:
                setDeviceProperty.setVisibility(View.VISIBLE);
                break;
            case SMARTCOOKER:
                setDeviceProperty.setVisibility(View.VISIBLE);
                break;
            case HEATER:
                setDeviceProperty.setVisibility(View.VISIBLE);
                break;
            case HEALTH_BOX:
                setDeviceProperty.setVisibility(View.VISIBLE);
                break;
        }
        setDeviceProperty.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			lis.sendMessage(146);
    		     UnbindPopWindow.this.dismiss();
    		}
        });	 
        
        //分享设备
        mMenuView.findViewById(R.id.share_device).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Throws NullPointerException if setShareClickListener has not been called.
            	mShareClickListener.onShareClick();
            	dismiss();
            	
            }
        });
        
        if(device.isEncrypt()){
        	mMenuView.findViewById(R.id.share_device).setVisibility(View.VISIBLE);
        }else{
        	mMenuView.findViewById(R.id.share_device).setVisibility(View.GONE);

        }
    }
    public  void setShareClickListener(onShareClickListener ShareClickListener){
    	this.mShareClickListener=ShareClickListener;
    }
    
    public void setUnbindListener(RequestListener listener){
        this.listener=listener;
    }
    void unbind(){
    	String acmodel="";
    	// acmodel comes from DeviceListManager's entry with the same ID. It stays empty when no
    	// such entry exists, and the lookup is done twice.
    	if(DeviceListManager.getDeviceByID(device.getDeviceID())!=null){
  	      acmodel=DeviceListManager.getDeviceByID(device.getDeviceID()).getAcmodel();
  	  }
        // The first cid is the logged-in user's; the third is the one given to the constructor.
        DeviceBindMananger.getBindManager(context).unBindDevice(UserCenter.getInstance().getUserInfo().getCid(), device.getSn(), cid, requestType, listener, acmodel);
    }
    public interface onShareClickListener{
    	
    	void onShareClick();
    }
    
public interface onButtonClickLisener{
    	
    	void sendMessage(int what);
    }
}
