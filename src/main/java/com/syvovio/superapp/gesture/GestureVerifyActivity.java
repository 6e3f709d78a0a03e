/*
 * Verifies the stored gesture pattern either to unlock the app or, when the intent extra "openEdt"
 * is true, to confirm the old pattern before GestureEditActivity lets the user draw a new one.
 * onCreate reads the mode first, then setUpViews sets the text, masks the saved phone number and
 * builds a GestureContentView around the saved gesture. Its callback holds the main control path:
 * a match either re-runs login with the saved credentials or opens the editor, then finishes. A
 * miss updates the remaining-tries tip and, after five misses, worong5 resets the gesture, logs
 * out and sends the user to log in again.
 */
package com.syvovio.superapp.gesture;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.activity.register.AccountSettingActivity;
import com.syvovio.superapp.gesture.common.AppUtil;
import com.syvovio.superapp.gesture.widget.GestureContentView;
import com.syvovio.superapp.gesture.widget.GestureDrawline;
import com.syvovio.superapp.usercenter.LoginInfo;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.OnLoginLisener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.widget.DialogUtil;

/**
 * 验证手势密码
 */
public class GestureVerifyActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTextTitle;
	private TextView mTextReset1;
	private TextView mTextTip;
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	/**
	 * Mode flag read from "openEdt": false unlocks, true checks the old gesture before editing;
	 * setUpViews depends on it being set first.
	 */
	private boolean open;
	private ImageView mTextCancel;
	private TextView mTextReset ;
	private TextView mLockIndicator ;
	/**
	 * Count of wrong patterns for this activity instance; it starts at 0 and rises by one in
	 * checkedFail.
	 */
	private int wrong_coun ;
	public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_vif);
		// Order matters: open must be set before setUpViews reads it, and views must exist before
		// setUpListeners attaches to them.
		getopend();
		setUpViews();
		setUpListeners();
	}
	
	public void getopend(){
		open =getIntent().getBooleanExtra("openEdt", false);
	}

	private void setUpViews() {
		mTextTitle = (TextView) findViewById(R.id.text_title);
		mTextCancel = (ImageView) findViewById(R.id.text_cancel);
		mTextReset = (TextView) findViewById(R.id.text_reset);
		mTextReset.setOnClickListener(this);
		mTextReset.setText("忘记手势密码");
		mTextReset1 = (TextView) findViewById(R.id.text_reset1);
		mTextReset1.setOnClickListener(this);
		mTextReset1.setText("其他账号");
		mTextReset1.setVisibility(View.VISIBLE);
		// setOnClickListener in setUpListeners runs afterwards and, per Android, makes this view
		// clickable again.
		mTextReset.setClickable(false);
		mLockIndicator = (TextView) findViewById(R.id.lock_indicator);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mTextTip.setText("输入手势密码");
		if(open==false){
			mTextTitle.setText("手势密码解锁");
			mTextReset1.setVisibility(View.VISIBLE);
			mTextReset.setVisibility(View.VISIBLE);
		}else{
			// Edit mode also replaces the tip so the user knows to draw the old pattern.
			mTextTip.setText("绘制旧密码");
			mTextTitle.setText("原手势密码");
			mTextReset1.setVisibility(View.GONE);
			mTextReset.setVisibility(View.GONE);
		}
		mTextTip.setTextSize(18);
		
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		
		String clod = AppUtil.getPassWord(this);
		// worong5 stores "empt" as the no-gesture marker; here the screen closes at once and the
		// pattern view is never created.
		if(clod.equals("empt")){
			DialogUtil.showToast(this, "没有获取到手势密码");
				finish();
			
		}else{
		// The account and password of the saved login (LoginInfo).
		LoginInfo mLogin = LoginInfo.getFromSp(this);
		String account = mLogin.getPhoneNumber() == null ? "" : mLogin.getPhoneNumber();
		// 账号太短时无法遮盖中间部分，直接显示
		if (account.length() >= 7) {
			// The first argument reduces to substring(0, 3), so "13812345678" becomes "138" +
			// "****" + "5678"; a 7-character account keeps its first three characters followed by
			// "****" and nothing more.
			mLockIndicator.setText(account.substring(0, account.length()-account.substring(3).length())+"****"+account.substring(7));
		} else {
			mLockIndicator.setText(account);
		}
		
		// 初始化一个GestureContentView
		mGestureContentView = new GestureContentView(this, true,clod,
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {
					}

					@Override
					public void checkedSuccess() {
						 
						// Unlock mode: clears the lines at once and re-runs login with the saved
						// account; finish below closes the screen without waiting for the login
						// result.
						if(open==false){
							mGestureContentView.clearDrawlineState(0);
							// The stored password comes decrypted. A null result becomes an empty
							// string, so login always gets a non-null value.
							String pswd = mLogin.getPassword();
							if (pswd==null) {
								pswd = "";
							}
							UserCenter.getInstance().login(account, pswd,
									new OnLoginLisener() {
								
								@Override
								public void onLoginStatusChange(UserCenter.STATUS status) {
									
									// ERROR_PWD_NAME falls through to ERROR_FAILURE, so both show
									// the same failure toast, while SUCCESS does nothing here.
									switch (status) {
									case SUCCESS:
										
										break;
									case ERROR_PWD_NAME:
									case ERROR_FAILURE:
										
										DialogUtil.showToast(GestureVerifyActivity.this, "登录失败");
										break;
									default:
										break;
									}
								}
							});
						}else{
							Intent intent = new Intent(GestureVerifyActivity.this,GestureEditActivity.class);
							GestureVerifyActivity.this.startActivity(intent);
						}
						finish();
					}

					@Override
					public void checkedFail() {
						// A delay of 500, against 0 on success, leaves the wrong pattern visible
						// briefly before clearing.
						mGestureContentView.clearDrawlineState(500);
					
						mTextTip.setVisibility(View.VISIBLE);
						wrong_coun = wrong_coun+1;
                       // Worked count: on the third miss wrong_coun is 3 and the tip says 2 tries
                       // left; on the fifth it reads 0 and worong5 runs instead of the shake.
                       int cout = 5-wrong_coun;
						mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误，还能输入"+cout+"次</font>"));
						if(wrong_coun>4){
						 worong5();
						}else{
						 //晃动动画
						Animation shakeAnimation = AnimationUtils.loadAnimation(
								GestureVerifyActivity.this, R.anim.shake); // 加载动画资源文件
						mTextTip.startAnimation(shakeAnimation); // 开始动画
						}
					}
				});
		mGestureContentView.setParentView(mGestureContainer);
		}
	}

	private void setUpListeners() {
		mTextCancel.setOnClickListener(this);
		mTextReset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_cancel:
			finish();
			break;
		case R.id.text_reset:
			// Sets the forget flag only for this button; the other-account button reaches the same
			// login dialog without it.
			AppUtil.setforgetPass(this, true);
			dologinDialog();
			break;
		case R.id.text_reset1:
			//@ 登录
			dologinDialog();
			break;
       default:
		break;
		}
	}

	
	
	private boolean isInputPassValidate(String inputPassword) {
		// null and "" count as empty through TextUtils.isEmpty, and anything under 4 characters
		// fails too, so "123" gives false and "1234" gives true.
		if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
			return false;
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	public void dologinDialog(){
		// Uses the parent context for the dialog because this activity finishes right after.
		UserCenter.getInstance().showLoginDialog(getParentContext());
		finish();
	}
	
	/**
	 * Called on the fifth wrong pattern: stores "empt" as the gesture, turns the switch state and
	 * forget flag off, logs out and refreshes login state before choosing how to leave.
	 */
	public void worong5(){
		 
		 
		AppUtil.saveGesture(this, "empt");
	   
		AppUtil.saveSlisdeSwitchStates(this, false);
		AppUtil.setforgetPass(this, false);
		 UserCenter.getInstance().loginOut();
		 LoginUtil.hasLoginByUserInfo(UserCenter.getInstance().getUserInfo(), GestureVerifyActivity.this, false);
		 
		 AppUtil.setforgetPass(this, false);
		 String account = getParentContext().getClass().getSimpleName();
		 // Under AccountSettingActivity both that screen and this one close after the toast; any
		 // other parent gets the toast and the login screen, and only this activity finishes.
		 if(getParentContext() instanceof AccountSettingActivity){
			 AccountSettingActivity ac = (AccountSettingActivity)getParentContext();
		     finish();
		  DialogUtil.showToast(getParentContext(), "手势密码错误5次，请重新登录设置");
		  ac.finish();
		 }else{
			 Context mianac = getParentContext();
			 DialogUtil.showToast(mianac, "手势密码错误5次，请重新登录设置");
			 UserCenter.getInstance().showLogin(mianac);
			 finish();
		 }
	}
}
