/*
 * Changes the bound phone number in two rounds, with the flag field deciding which round is
 * active. First the user confirms an SMS code sent to the current number. Then the user enters an
 * 11-character new number, requests a code for it and confirms that code. Six one-character boxes
 * collect each code: watcher1 moves focus forward using location, the focus listener keeps
 * location in step, and the key listener moves focus back on delete. Results arrive through
 * netListener, whose bind success leads to modifyLocalPhone, which syncs old and new numbers to
 * the app server and logs out.
 */
package com.syvovio.superapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.usercenter.OnUserEditLisener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.CommonUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.Service;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改绑定的手机号码
 */
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {
		
	/**
	 * Index from 1 to 6 of the code box that has focus. watcher1 and onKeyListener read it,
	 * because they are shared by all six boxes and cannot tell from the view which box changed.
	 */
	private int location = 1;// 焦点位置记录
	private boolean timeout = false;// 为true时停止倒计时
	private boolean isShowNewInput=false;//是否显示新的手机输入框
	private TextView bindedPhone;//已绑定的手机
	private LinearLayout llNewPhone;//输入新手机的布局
	private EditText newPhoneEdit;
	/**
	 * Seconds left on the send-button countdown. Message 1 decrements it and message 0 resets it
	 * to 60, so a value below 60 means a countdown is running.
	 */
	private int timeRest = 60;
	private String newPhone="";
	private final int VERIFY_OLD_PHONE =0x224;
	private final int VERIFY_NEW_PHONE=0x225;
	private final int SUCCESS = 1;
	private final int FAILED = 0;
	private final int ERROR = -1;
	/**
	 * Starts in the old-phone round. onCheckAuthcode switches it to VERIFY_NEW_PHONE after the old
	 * code is accepted, and nothing here switches it back.
	 */
	private int flag=VERIFY_OLD_PHONE;
	/**
	 * When true, the old-phone round passes whatever status the server returns.
	 */
	private boolean isDebug=false;
	private long mExitTime = 0;
	private String mVerifyCode;
	private String oldPhone;
	/**
	 * Handles messages from the countdown thread on the thread that created it, where the button
	 * can be changed. Message 1 takes one second off, so after 60 ticks the text goes from 59 S to
	 * 0 S. Message 0 then restores the label, the background and the enabled state.
	 */
	private Handler timehandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				timeRest = 60;
				timeout = false;
				sendBtn.setText(getString(R.string.identifying_code));
				sendBtn.setEnabled(true);
				sendBtn.setBackground(getDrawable(R.drawable.round_corner_verifycode));
				break;
			case 1:
				timeRest--;
				sendBtn.setText(timeRest + " S");
				break;
			}
		}
	};
	private EditText ed1, ed2, ed3, ed4, ed5, ed6;
	private Button sendBtn;

	/**
	 * One callback object is passed to every UserCenter request here. Only the SMS, phone-exists,
	 * code-check and bind callbacks do anything.
	 */
	private OnUserEditLisener netListener=new OnUserEditLisener(){

		@Override
		public void onRegisterLisener(String code, boolean isSucc) {}

		@Override
		public void onPwdChangeByphone(String code, boolean isSucc) {			
		}

		@Override
		public void onPwdChange(String code, boolean isSucc) {		
		}

		@Override
		 public void onGetSms(String phoneNum, boolean status) {
			dismissProgressDialog();
            showToast(status? "验证码已发送，请注意查收！":"验证码发送失败！");  
            ed1.requestFocus();
            CommonUtil.showKeyBoard(ModifyPhoneActivity.this, ed1);
		}

		@Override
		public void onCheckPhoneExist(String code, int status) {
			dismissProgressDialog();
			// Status 1 means the number is taken. Disabling send then stops a code being requested
			// for it.
			if (status==1) {
				showToast("手机号已被注册，无法变更为此号码！");
				sendBtn.setEnabled(false);
			}else{
				showToast("手机号未被注册");
				sendBtn.setEnabled(true);
			}
		}

		@Override
		public void onCheckAuthcode(String code, int status) {
			// The same callback serves both rounds, so flag decides whether a result unlocks the
			// new-number input or goes on to rebinding.
			switch (flag) {
			case VERIFY_OLD_PHONE:
				dismissProgressDialog();
				if (status==1||isDebug) {
					bindedPhone.setVisibility(View.GONE);
					llNewPhone.setVisibility(View.VISIBLE);
					isShowNewInput=true;
					showToast("验证码输入正确,请输入新的手机号码!");
					// While a countdown runs, its thread sees this within about a second, stops, and its
					// final message 0 re-enables the send button and clears timeout again.
					timeout = timeRest < 60;
					sendBtn.setEnabled(false);
					// Resetting location before the boxes are cleared makes the next digit typed
					// into ed1 move focus on to ed2. Clearing fires watcher1 with empty text,
					// which it ignores.
					location = 1;
					flag=VERIFY_NEW_PHONE;
					ed1.setText("");
					ed2.setText("");
					ed3.setText("");
					ed4.setText("");
					ed5.setText("");
					ed6.setText("");
					newPhoneEdit.requestFocus();
				}else{
					showToast("验证码输入错误!");
				}
				break;
			// On success the progress dialog stays open, because modifyPhone and then
			// modifyLocalPhone continue the chain and close it on their own result paths.
			case VERIFY_NEW_PHONE:
				if (status==1) {
					modifyPhone();
				}else{
					dismissProgressDialog();
					showToast("验证码输入错误!");
				}
				break;

			default:
				break;
			}
			
		}

		@Override
		public void onBindNewPhone(int status, String msg) {
			if (status == 1) {
				// The account is now bound to the new number, and the app server's record is
				// updated as a separate step.
				modifyLocalPhone();
			} else {
				dismissProgressDialog();
				showToast("修改手机号失败" + msg);
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone);
		initView();
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Raises the keyboard on the first code box each time the screen returns to the
		// foreground.
		CommonUtil.showKeyBoard(this, ed1);
	}
	private void initView() {
		newPhoneEdit=(EditText)findViewById(R.id.new_phone_edit);
		bindedPhone=(TextView)findViewById(R.id.binded_phone);
		sendBtn=(Button)findViewById(R.id.send_btn);
		llNewPhone=(LinearLayout)findViewById(R.id.ll_new_phone);
		findViewById(R.id.back).setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		((EditText)findViewById(R.id.ed1)).setFocusable(true);
		((EditText)findViewById(R.id.ed1)).setFocusableInTouchMode(true);
		ed1 = (EditText) findViewById(R.id.ed1);
		ed2 = (EditText) findViewById(R.id.ed2);
		ed3 = (EditText) findViewById(R.id.ed3);
		ed4 = (EditText) findViewById(R.id.ed4);
		ed5 = (EditText) findViewById(R.id.ed5);
		ed6 = (EditText) findViewById(R.id.ed6);
		ed1.addTextChangedListener(watcher1);
		ed2.addTextChangedListener(watcher1);
		ed3.addTextChangedListener(watcher1);
		ed4.addTextChangedListener(watcher1);
		ed5.addTextChangedListener(watcher1);
		ed6.addTextChangedListener(watcher1);
		newPhoneEdit.addTextChangedListener(watcher2);
		ed1.setOnFocusChangeListener(focusListener);
		ed2.setOnFocusChangeListener(focusListener);
		ed3.setOnFocusChangeListener(focusListener);
		ed4.setOnFocusChangeListener(focusListener);
		ed5.setOnFocusChangeListener(focusListener);
		ed6.setOnFocusChangeListener(focusListener);
		ed1.setOnKeyListener(onKeyListener);
		ed2.setOnKeyListener(onKeyListener);
		ed3.setOnKeyListener(onKeyListener);
		ed4.setOnKeyListener(onKeyListener);
		ed5.setOnKeyListener(onKeyListener);
		ed6.setOnKeyListener(onKeyListener);
	}
	/**
	 * Shows the current number passed through CommonUtil.secrecyPhoneNumber with 3, 7 and "*".
	 * oldPhone keeps the unmodified number for the SMS and verification requests.
	 */
	private void initData(){
		bindedPhone.setText(getString(R.string.binded_phone)
				+CommonUtil.secrecyPhoneNumber(UserCenter.getInstance()
						.getUserInfo().getPhone(), 3, 7, "*"));
		oldPhone=UserCenter.getInstance()
				.getUserInfo().getPhone();
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send_btn:
			// In the new-phone round, a code is requested only for an 11-character number. The
			// break also skips the countdown and button disabling, so the user can fix the number
			// and press again.
			if (flag==VERIFY_NEW_PHONE) {
				if (newPhone.length()!=11) {
					showToast(getString(R.string.rightcount));
					break;
				}else{
					reqMsg(newPhone);
					ed1.requestFocus();
				}
				
			}else{
				reqMsg(oldPhone);
			}
			sendBtn.setEnabled(false);
			sendBtn.setBackground(getDrawable(R.drawable.round_corner_gray));
			
			// Runs off the main thread and posts to timehandler once a second. With no early stop
			// it posts 60 ticks and then message 0, about a minute after the click.
			new Thread(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < 60; i++) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (timeout) {// 旧号码验证通过后停止倒计时
							break;
						} else {
							timehandler.sendEmptyMessage(1);
						}
					}
					timehandler.sendEmptyMessage(0);

				}
			}).start();
			break;
		}
	}
	
	/**
	 * Opens the progress dialog. onGetSms closes it and reports whether the code was sent.
	 */
	private void reqMsg(String phone) {
            showProgressDialog();
            UserCenter.getInstance().getSMS(phone, netListener);
    }
	
	/**
	 * The result arrives in onCheckAuthcode, which reads flag to decide what happens next.
	 */
	private void verifyCode(String code,String phone){
		showProgressDialog();
		UserCenter.getInstance().checkAuthcode(phone, code,netListener);
	}
	
	/**
	 * Sends the code still in the six boxes, which is the one just verified for the new number. No
	 * dialog opens here, because the one from verifyCode is still showing.
	 */
	private void modifyPhone(){
		UserCenter.getInstance().bindNewPhone(newPhone, getAuthCode(), netListener);
	}
	
	/**
	 * onCheckPhoneExist closes the dialog and enables or disables the send button from the result.
	 */
	private void checkPhone(String phone){
		showProgressDialog();
		UserCenter.getInstance().checkPhoneExist(phone, netListener);
	}
	
	/**
	 * 同步修改服务端记录的手机号，成功后退出登录
	 */
	private void modifyLocalPhone() {
		String url = Service.APP_SERVER_BASE	+ "ewc/updateCardCphones";
		// If put throws, the request still goes out with whichever keys were already added.
		JSONObject params=new JSONObject();
		try {
			params.put("phoneOld", oldPhone);
			params.put("phoneNew", newPhone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpNetWork.getInstance().requestData(url, params, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						// Only code "1000" counts as success. Any other code closes the
						// dialog and shows a failure message.
						if (response.optString("code").equals("1000")) {
							showToast("同步修改成功！请使用新的手机号登录智汇家");
							// Logs out, sends a broadcast with a fixed action for other receivers,
							// and closes the screen, so the next login uses the new number.
							UserCenter.getInstance().loginOut();
							Intent intent=new Intent();
							intent.setAction("q23123123");
							sendBroadcast(intent);
							finish();
						} else {
							showToast("同步修改失败！" + response.optString("code"));
						}
						
					}	
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// With no HTTP response, for example on a timeout, networkResponse is null
						// and the message carries no status. Unlike a non-1000 code, this path
						// also closes the screen.
						dismissProgressDialog();
						showToast("同步修改失败！"+(error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : ""));
						finish();
					}
				});
	}
	/**
	 * 监听输入框
	 */
	private TextWatcher watcher1 = new TextWatcher() {
		// Non-empty text in boxes 1 to 5 moves focus to the next box. In box 6 it joins all boxes
		// and verifies them against the number of the current round. For example, 1 to 6 typed in
		// order gives "123456", which has length 6, so it is verified. If an earlier box was left
		// empty, the length is under 6 and a toast is shown instead.
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!StringUtils.isEmpty(s)) {
				switch (location) {
				case 1:
					ed2.requestFocus();
					break;
				case 2:
					ed3.requestFocus();
					break;
				case 3:
					ed4.requestFocus();
					break;
				case 4:
					ed5.requestFocus();
					break; 
				case 5:
					ed6.requestFocus();
					break;
				case 6:
					String acode=getAuthCode();
					if (authCodeComplete(acode)) {
						//验证码完整
						if (flag==VERIFY_OLD_PHONE) {
							verifyCode(acode, oldPhone);
						}else{
							verifyCode(acode, newPhone);
						}
					}else{
						//验证码不完整
						showToast("验证码不完整！");
					}
					break;						
				default:
					break;
				}
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * 检测新输入的手机号码
	 */
	private TextWatcher watcher2 = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// newPhone holds the number only when the field holds exactly 11 characters. After an
			// edit to any other length it is cleared.
			if (s.length()==11) {
				newPhone=s.toString();
				// Each time the length reaches 11 the number is checked again. The result decides
				// whether the send button is enabled.
				checkPhone(newPhone);
			} else {
				newPhone="";
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * 监听焦点是否在框上
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		// Keeps location equal to the index of the focused box and swaps the box background
		// between the focused and unfocused drawables.
		@SuppressLint("NewApi")
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {// 判断获取和失去焦点
				switch (v.getId()) {
				case R.id.ed1:
					location = 1;
					break;
				case R.id.ed2:
					location = 2;
					break;
				case R.id.ed3:
					location = 3;
					break;
				case R.id.ed4:
					location = 4;
					break;
				case R.id.ed5:
					location = 5;
					break;
				case R.id.ed6:
					location = 6;
					break;
				}
			}
			if (hasFocus) {
				v.setBackground(getDrawable(R.drawable.roundcorner_focuson));
			} else {
				v.setBackground(getDrawable(R.drawable.roundcorner_singlenumber));
			}

		}
	};

	/**
	 * On delete key release, clears the current box and moves focus to the previous one, while box
	 * 1 stays on itself. The focus change then updates location. The back key closes the screen.
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			} else {
				switch (location) {
				case 1:
					if (keyCode == KeyEvent.KEYCODE_DEL
							&& event.getAction() == KeyEvent.ACTION_UP) {
						ed1.requestFocus();
						ed1.setText("");
					}
					break;

				case 2:
					if (keyCode == KeyEvent.KEYCODE_DEL
							&& event.getAction() == KeyEvent.ACTION_UP) {
						ed1.requestFocus();
						ed2.setText("");
					}
					break;
				case 3:
					if (keyCode == KeyEvent.KEYCODE_DEL
							&& event.getAction() == KeyEvent.ACTION_UP) {
						ed2.requestFocus();
						ed3.setText("");
					}
					break;
				case 4:
					if (keyCode == KeyEvent.KEYCODE_DEL
							&& event.getAction() == KeyEvent.ACTION_UP) {
						ed3.requestFocus();
						ed4.setText("");
					}
					break;
				case 5:
					if (keyCode == KeyEvent.KEYCODE_DEL
							&& event.getAction() == KeyEvent.ACTION_UP) {
						ed4.requestFocus();
						ed5.setText("");
					}
					break;
				case 6:
					if (keyCode == KeyEvent.KEYCODE_DEL
							&& event.getAction() == KeyEvent.ACTION_UP) {
						ed5.requestFocus();
						ed6.setText("");
					}
					break;
				}
			}
			// Only back and delete key events on the digit boxes are reported as handled; other
			// keys reach the boxes.
			return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DEL;
		}
	};
	/**
	 * Complete means exactly six characters in total across the six boxes.
	 */
	private boolean authCodeComplete(String s) {
		return s.length() == 6;
	}
	
	/**
	 * Joins ed1 to ed6 in order. Empty boxes add nothing, so the result can be shorter than six
	 * characters.
	 */
	private String getAuthCode() {
		String ac1 = ed1.getText().toString(), ac2 = ed2.getText().toString(), ac3 = ed3
				.getText().toString(), ac4 = ed4.getText().toString(), ac5 = ed5
				.getText().toString(), ac6 = ed6.getText().toString();
		return ac1 + ac2 + ac3 + ac4 + ac5 + ac6;
	}
	
	private void exit() {
		// The first call shows a toast and records the time. A second call within 2000 ms finishes
		// the activity and ends the process.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			showToast("再按一次推出界面");
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) { // 监控/拦截退出键
			// Returning false after finish reports the key as unhandled to the caller.
			finish();
            return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
