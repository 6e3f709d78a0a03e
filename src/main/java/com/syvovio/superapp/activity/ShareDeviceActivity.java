/*
 * Shows a QR code that lets another user take control of a device, with the count of users it is
 * already shared with. onCreate binds views, creates the main-thread Handler, then reads the
 * device extras and asks the server for an invite code. The handler must exist before the request,
 * because both the network callback and the QR worker thread post to it. On code "1000" the serial
 * and invite code are joined with "#" and drawn as a 200x200 bitmap on a worker thread. Other
 * codes open a bound or unbound dialog that closes the page, and network errors and unlisted codes
 * show a toast and finish.
 */
package com.syvovio.superapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.devicelistcontrol.ShareBindedDialog;
import com.syvovio.superapp.activity.devicelistcontrol.ShareUnbindDialog;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseBean;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.utility.JsonUtil;
import com.elvalio.net.utility.Service;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于分享设备给别人的二维码页面
 */
public class ShareDeviceActivity extends BaseActivity  {
	/**
	 * Message.what codes handled by mHandler; they only need to differ from each other inside this
	 * handler.
	 */
	public static final int GET_QR_IMAGE_SUCCESS = 1001;
	public static final int SHOW_SHARE_COUNT_SUCCESS = 1002;
	public static final int SHOW_BINDER_DIALOG = 1003;
	public static final int SHOW_UNBINDER_DIALOG = 1004;
	/**
	 * The QR side length in pixels is used both for encoding and for the pixel array, so the
	 * bitmap is 200x200, or 40000 pixels.
	 */
	public  static final int QR_WIDTH = 200;
	public  static final int QR_HEIGHT = 200;

	private ImageView qr_code_show;
	private TextView device_name;
	private TextView device_share_count;

	/**
	 * share_mask is shown on every failure branch the handler runs and hidden once a QR bitmap
	 * arrives; ll_share_root switches between the success and fail background colors.
	 */
	private FrameLayout share_mask;
	private LinearLayout ll_share_root;

	/**
	 * mDeviceSn is set from the intent in initData and read again inside the success callback to
	 * build the QR payload.
	 */
	private String mDeviceName;
	private String mDeviceSn;
	/**
	 * Created without a Looper argument, so it binds to the thread that calls initHandler, which
	 * is the UI thread in onCreate; this lets background code update views through messages.
	 */
	private Handler mHandler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.TransparentShare);
		setContentView(R.layout.activity_device_share);

		initTitleBar();

		initView();

		// initHandler must run before initData, because initData starts the request whose
		// callbacks send to mHandler.
		initHandler();
		initData();
	}

	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// Ends the loading state: it drops the progress dialog, switches to the
					// success background, hides the mask and shows the bitmap carried in msg.obj.
					case GET_QR_IMAGE_SUCCESS:
						dismissProgressDialog();
						ll_share_root
								.setBackgroundColor(getResources().getColor(R.color.share_success_background));
						share_mask.setVisibility(View.GONE);
						Bitmap bitmap = (Bitmap) msg.obj;
						qr_code_show.setImageBitmap(bitmap);
						break;
					case SHOW_SHARE_COUNT_SUCCESS:
						// arg1 carries devShareCount; for example, 3 is shown as "已共享给：3人".
						int count = msg.arg1;
						device_share_count.setText("已共享给：" + count + "人");
						break;
					// msg.obj carries the phone string from the response; pressing the dialog's
					// button finishes the activity.
					case SHOW_BINDER_DIALOG:
						dismissProgressDialog();
						ll_share_root
								.setBackgroundColor(getResources().getColor(R.color.share_fail_background));
						share_mask.setVisibility(View.VISIBLE);

						String phone = (String) msg.obj;
						DialogUtil.showShareBindedDialog(ShareDeviceActivity.this, phone,
								new ShareBindedDialog.OnShareKnownListener() {
									@Override
									public void onclik() {
										finish();
									}
								});
						break;
					// This message carries no payload; refreshing from the unbind dialog finishes
					// the activity.
					case SHOW_UNBINDER_DIALOG:
						dismissProgressDialog();

						ll_share_root
								.setBackgroundColor(getResources().getColor(R.color.share_fail_background));
						share_mask.setVisibility(View.VISIBLE);

						DialogUtil.showShareUnbindDialog(ShareDeviceActivity.this,
								new ShareUnbindDialog.OnShareRefreshListener() {
									@Override
									public void onRefreshList() {
										finish();
									}
								});
						break;
					default:
						break;
				}
			}
		};
	}
	/**
	 * Each call starts a new thread that encodes the payload; only a non-null bitmap is posted
	 * back as GET_QR_IMAGE_SUCCESS.
	 */
	private void getCodeImage(final String code){
		/**
		 * 生成QR图片需要在线程中运行
		 */
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				/****
				 * 通过zxing 生成图片 需要耗时操作放在子线程中完成
				 ***/
				Bitmap bitmap;
				bitmap = creatQRimage(code);
				if (bitmap == null) {
					Toast.makeText(ShareDeviceActivity.this,"生成二维码失败",Toast.LENGTH_SHORT).show();
				} else {
					// Message.obtain reuses a pooled Message instead of allocating a new one for
					// every post.
					Message msg = Message.obtain();
					msg.obj = bitmap;
					msg.what = GET_QR_IMAGE_SUCCESS;
					mHandler.sendMessage(msg);
				}
			}
		});
		thread.start();

	}
	/**
	 * 初始化title bar
	 */
	private void initTitleBar() {
		// Sets the page title, makes back close the bound-device dialog before finishing, and
		// hides the right-hand title button and text.
		TextView tt_title = (TextView) findViewById(R.id.csc_title);
		tt_title.setText("分享控制权");

		ImageButton csc_back = (ImageButton) findViewById(R.id.csc_back);
		csc_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.dissDeviceBindedDialog();
				finish();
			}
		});
		ImageButton csc_tile = (ImageButton) findViewById(R.id.csc_tile);
		// INVISIBLE rather than GONE keeps these views' space in the title bar layout.
		csc_tile.setVisibility(View.INVISIBLE);
		View tv_csc_tile = findViewById(R.id.tv_csc_tile);
		tv_csc_tile.setVisibility(View.INVISIBLE);
	}

	//接收过来的参数
	private void initData() {
		// The serial comes from the "deviceSn" extra and the label from "devicename"; the serial
		// is used both in the request and in the QR payload.
		Intent intent = getIntent();
		mDeviceSn = intent.getStringExtra("deviceSn");
		mDeviceName = intent.getStringExtra("devicename");

		device_name.setText(mDeviceName);
		getinvitCode(mDeviceSn);
	}

	/**
	 * 获取二维码分享信息
	 * @param deviceSn
	 */
	private void getinvitCode(String deviceSn) {
		// The progress dialog opened here is dismissed by each outcome: the handler messages, the
		// 3063 and 3055 branches, or error().
		showProgressDialog();

		// Builds the body {"phone": {"sn": deviceSn}}: the serial is nested inside an object
		// stored under the key "phone".
		JSONObject innerObj = JsonUtil.getJsonObject();
		JSONObject param = JsonUtil.getJsonObject();

		JsonUtil.put(innerObj, "sn", deviceSn);
		JsonUtil.put(param, "phone", innerObj);

		HttpNetWork.getInstance().requestDataWithToken(Service.GET_INVITE_CODE, param, new HttpNetWork.Lisenter() {
			@Override
			public void success(ResponseBean responseBean, JSONObject jsonObject) {
				JSONObject jsObj = jsonObject;
				// code and data are read from the raw JSON; the later branches compare this code,
				// while the success check uses responseBean.getCode().
				String code = JsonUtil.getString(jsObj, "code");
				JSONObject data = JsonUtil.getJsonObjFromJsonObj(jsObj, "data");

				if (TextUtils.equals(responseBean.getCode(),"1000")) {
					String invitCode = JsonUtil.getString(data, "invitCode");
					int devShareCount = JsonUtil.getInt(data, "devShareCount");
					// A QR code is built only for a non-empty invitCode, but the share count is
					// posted either way; serial "A1" with code "xyz" gives the payload "A1#xyz".
					if (invitCode != null && invitCode.length() > 0) {
						StringBuffer buffer = new StringBuffer();
						buffer.append(mDeviceSn);
						buffer.append("#");
						buffer.append(invitCode);
						getCodeImage(buffer.toString());
					}

					Message message = Message.obtain();
					message.what = SHOW_SHARE_COUNT_SUCCESS;
					message.arg1 = devShareCount;
					mHandler.sendMessage(message);
				}else if (TextUtils.equals(code, "3006") || TextUtils.equals(code,"3049")){
					String phone = JsonUtil.getString(data, "phone");

					Message msg = Message.obtain();
					msg.what = SHOW_BINDER_DIALOG;
					msg.obj = phone;
					mHandler.sendMessage(msg);
				}else if (TextUtils.equals("2007",code)) {
					Message msg = Message.obtain();
					msg.what = SHOW_UNBINDER_DIALOG;
					mHandler.sendMessage(msg);
				}else if(TextUtils.equals("3063",code)) {//设备不可分享设备
					dismissProgressDialog();
					showToast("设备是不可分享设备");
					finish();
				}else if(TextUtils.equals("3055",code)) {
					dismissProgressDialog();
					if (data == null) {
						Message msg = Message.obtain();
						msg.what = SHOW_UNBINDER_DIALOG;
						mHandler.sendMessage(msg);
					}else {

						String phone = JsonUtil.getString(data, "phone");
						DialogUtil.showShareBindedDialog(ShareDeviceActivity.this, phone,
								new ShareBindedDialog.OnShareKnownListener() {
									@Override
									public void onclik() {
										DialogUtil.dissShareBindedDialog();
										finish();
									}
								});
					}
				}else {
					//其他暂且认定为错误处理
					error(new VolleyError());
				}
			}

			@Override
			public void error(VolleyError error) {
				// Every failure ends the same way: dismiss progress, show a toast, close the page.
				dismissProgressDialog();
				Toast.makeText(ShareDeviceActivity.this,"获取设备分享码失败",Toast.LENGTH_SHORT).show();

				finish();
			}
		});
	}

	/**
	 * A second request path built with RequestWrapper, action "share/getInvitCode" and the sn and
	 * cid params. It dispatches codes 1000, 3006/3049 and 2007 the same way as getinvitCode.
	 */
	private void getinvitCodeOld(String sn) {
		showProgressDialog();

		RequestWrapper request = new RequestWrapper(RequestType.DEVICE_SHARE);
		request.setParam("sn", mDeviceSn);
		// cid comes from the logged-in user's info held by UserCenter.
		request.setParam("cid", UserCenter.getInstance().getUserInfo().getCid());
		request.setAction("share/getInvitCode");

		HttpNetWork.getInstance().requestData(request, new RequestListener() {
			@Override
			public void onResponse(ResponseWrapper response) {
				JSONObject jsObj = response.getJsonObject();
				try {
					// getString and getJSONObject throw JSONException when a key is absent; the
					// catch below then skips every branch.
					String code = jsObj.getString("code");
					JSONObject data = jsObj.getJSONObject("data");

					if (TextUtils.equals(code, "1000")) {
						String invitCode = data.getString("invitCode");
						int devShareCount = data.getInt("devShareCount");

						if (invitCode != null && invitCode.length() > 0) {
							StringBuffer buffer = new StringBuffer();
							buffer.append(mDeviceSn);
							buffer.append("#");
							buffer.append(invitCode);
							getCodeImage(buffer.toString());
						}

						Message message = Message.obtain();
						message.what = SHOW_SHARE_COUNT_SUCCESS;
						message.arg1 = devShareCount;
						mHandler.sendMessage(message);
					}else if (TextUtils.equals(code, "3006") || TextUtils.equals(code,"3049")){
						String phone = data.getString("phone");

						Message msg = Message.obtain();
						msg.what = SHOW_BINDER_DIALOG;
						msg.obj = phone;
						mHandler.sendMessage(msg);
					}else if (TextUtils.equals("2007",code)) {
						Message msg = Message.obtain();
						msg.what = SHOW_UNBINDER_DIALOG;
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onErrorResponse() {
				// The network error path does the same as error() in getinvitCode.
				dismissProgressDialog();
				Toast.makeText(ShareDeviceActivity.this,"获取设备分享码失败",Toast.LENGTH_SHORT).show();

				finish();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Runs before initHandler and initData, which use these view fields.
		ll_share_root = (LinearLayout)findViewById(R.id.ll_share_root);

		device_name = (TextView)findViewById(R.id.device_name);
		device_share_count = (TextView)findViewById(R.id.device_share_count);

		qr_code_show = (ImageView)findViewById(R.id.qr_code_show);

		share_mask = (FrameLayout) findViewById(R.id.share_mask);
	}
	
	
	/**
	 * Returns null for null input or when encoding throws WriterException; otherwise it maps each
	 * module of the matrix to an opaque black or white pixel.
	 */
	private Bitmap creatQRimage(String str_code) {	 
        Bitmap bitmap = null;
        if (str_code == null) {
        	return bitmap;
        }
        //配置参数
        Hashtable<EncodeHintType,String> hints =  new Hashtable<EncodeHintType,String>();  
        // The UTF-8 hint tells the encoder to encode the payload's characters as UTF-8.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");  
        BitMatrix matrix;
			try {
				matrix = new QRCodeWriter().encode(str_code, BarcodeFormat.QR_CODE,
				        QR_WIDTH, QR_HEIGHT,hints);	        
		        
		        // Row-major pixel buffer indexed y * QR_WIDTH + x; for example, x=5, y=2 lands at
		        // 405.
		        int[] pixels = new int[QR_WIDTH*QR_HEIGHT];
		        
		        for(int y = 0; y < QR_HEIGHT; y++){  
		            for(int x = 0; x < QR_WIDTH; x++){  
		                if(matrix.get(x, y)){  
		                    // The value is ARGB with full alpha: 0xff000000 is opaque black for
		                    // set modules, 0xffffffff opaque white for the rest.
		                    pixels[y * QR_WIDTH + x] = 0xff000000;  
		                      
		                }else{  
		                    pixels[y * QR_WIDTH + x] = 0xffffffff;  
		                }  
		            }  
		        }  
		          
		        // ARGB_8888 matches the int ARGB pixel values, and setPixels uses QR_WIDTH as the
		        // row stride.
		        bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);	        
		        bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);  
			} catch (WriterException e) {
				e.printStackTrace();
			}        
        return bitmap;
    }

}
