/*
 * Full-screen dialog that guides the user to join a device hotspot by hand. It shows the hotspot
 * name from Constants.SN and the password from MatchDeviceUtil.PIN, can open the system WLAN
 * settings, and copies the password to the clipboard. onCreate sizes the window and then calls
 * init, which binds the views and click handlers; onClick then dispatches by view id. Clicks on
 * the second button go to the listener from setListener, so that listener has to be set before the
 * dialog is used.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.Constants;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.activity.main.MainActivity;

public class ManualConnectDialog extends Dialog implements View.OnClickListener{

	/**
	 * Receives btn2 clicks and is called without a null check.
	 */
	OnManualConnectbtnClickListener lis;
	private String btnText1;
	private String btnText2;
	private String btnText3;
	private String titleText;
	TextView text;
	TextView title;
	private String info;
	private String ssid;
	private String sn;
	private Context context;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	TextView tv_device_hotspot;
	TextView tv_device_pwd;// 密码
	TextView tv_device_pwdcopy;// 密码复制
	/**
	 * 对话框按钮点击监听
	 */
	public interface OnManualConnectbtnClickListener{
		public void sendMessage(View v);
	}
	public void setListener(OnManualConnectbtnClickListener lis){
		this.lis=lis;
	}
	
	/**
	 * Stores the current WLAN name, which initAlertTextView puts into its text, together with a
	 * serial number.
	 */
	public void setSsid(String ssid, String sn){
		this.ssid=ssid;
		this.sn=sn;
	}
	
	public ManualConnectDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ManualConnectDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public ManualConnectDialog(Context context ,int theme,String titleText, String info, String btnText1, String btnText2, String btnText3){
		super(context, theme);
		this.context = context;
		this.titleText=titleText;
		this.info=info;
		this.btnText1=btnText1;
		this.btnText2=btnText2;
		this.btnText3=btnText3;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_manual_connect);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The context must be a MainActivity, or the cast below throws.
		WindowManager.LayoutParams lay = this.getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((MainActivity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 计算statusBar高度
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		// Height is the screen height minus the top of the visible frame, which is the status bar
		// height. For example, a 1920 px screen with frame top 72 gives 1848 px.
		lay.height = dm.heightPixels
				- rect.top;
		lay.width = dm.widthPixels;// 设置宽度
		init();
	}
	
	
	/**
	 * Re-runs init to rebind the views and refresh the shown hotspot name and password from
	 * Constants.SN and MatchDeviceUtil.PIN.
	 */
	public void setInfo(String title, String info,String btnText1, String btnText2, String btnText3){

		init();
	}
	/**
	 * Must run after setContentView, because each findViewById here searches the
	 * dialog_manual_connect layout. An id missing from that layout would leave a null view, and
	 * the calls on it would throw.
	 */
	public void init(){

		text = (TextView) this.findViewById(R.id.info);
		title = (TextView) this.findViewById(R.id.title);
		tv_device_hotspot = (TextView) this.findViewById(R.id.tv_device_hotspot);
		tv_device_pwd = (TextView) this.findViewById(R.id.tv_device_pwd);
		tv_device_pwdcopy = (TextView) this.findViewById(R.id.tv_device_pwdcopy);
		tv_device_hotspot.setText(Constants.SN);
		tv_device_pwd.setText(MatchDeviceUtil.PIN);
		tv_device_pwdcopy.setOnClickListener(this);
		//设置监听
		View back=(View) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		btn1=(Button) this.findViewById(R.id.btn1);
		btn2=(Button) this.findViewById(R.id.btn2);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Back closes the dialog, btn1 opens WLAN settings, btn2 goes to the listener, and the
		// copy label puts the PIN on the clipboard and shows a short toast.
		switch (v.getId()) {
		case R.id.back:
			ManualConnectDialog.this.dismiss();
			break;
		case R.id.btn1:
			openSystemWifiSettings();
			break;
		case R.id.btn2:
			lis.sendMessage(v);
			break;
		case R.id.tv_device_pwdcopy:
			copyPassword();
			Toast.makeText(context, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	private void initAlertTextView(){
	    String alertStr = "当前WLAN: " + ssid +"\n请进入设置界面手动链接" + "\n" + Constants.SN + "\n密码为："+MatchDeviceUtil.PIN + "  复制密码";
	    // The span covers the last four characters, which are exactly the four-character copy
	    // label at the end. Tapping only that label copies the password.
	    int start = alertStr.length() - 4;
	    int end = alertStr.length();
		SpannableString spanStr = new SpannableString(alertStr );
		spanStr.setSpan( new Clickable(), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		text.setHighlightColor(context.getResources().getColor(android.R.color.transparent)); //设置点击后的颜色为透明
		text.setText(spanStr);
		// LinkMovementMethod is what lets the ClickableSpan receive taps. The transparent
		// highlight set above keeps the tapped label from being tinted.
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}
	/**打开系统设置面板*/
	private void openSystemWifiSettings(){
		// Starts the settings screen from the dialog's context without dismissing the dialog.
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		context.startActivity(intent);
	}
	/**点击事件*/
	private class Clickable extends ClickableSpan{
		/**
		 * Tapping the span does the same as the copy label: it copies the PIN and shows the toast.
		 */
		@Override
		public void onClick(View widget) {
			copyPassword();
			Toast.makeText(context, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Replaces the primary clip with a plain-text clip labelled "password" that holds
	 * MatchDeviceUtil.PIN.
	 */
	private void copyPassword()
	{
		//步骤1：获取剪贴板管理器：
		ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		//步骤2：创建ClipData对象
		    ClipData clip = ClipData.newPlainText("password",MatchDeviceUtil.PIN);
		//步骤3：将ClipData内容放到系统剪贴板里。
		    clipboard.setPrimaryClip(clip);
	}
}
