/*
 * Collects the old password and two copies of a new one, checks them on the device, and only then
 * asks UserCenter to change the password. The checks run in a fixed order in the button's click
 * handler, and the first one that fails shows a toast and ends that click. When the asynchronous
 * callback reports success, it saves the new password through LoginUtil, marks the user as logged
 * in, and closes the page. onResume and onPause bracket a Hostat page-view timing under one shared
 * page name.
 */
package com.syvovio.superapp.activity.register;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.OnUserEditLisener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.widget.DialogUtil;
import com.syvovio.superapp.utility.EditTextStyle;

// 修改密码页面

public class ResetPassword extends BaseActivity {
	ImageView back;
	EditText old; // 修改时的老密码
	EditText new_first; // 新密码
	EditText new_second; // 重复一次新密码
	Button btn; // 修改按钮
	String oldpsw; // 存储老密码
	String newpsw; // 存储新密码
	String newpswrepeat; // 存储重复新密码
	private int currentLength;
	private int passLength;
	/**
	 * Recomputed by isSingle on every click before any check reads it.
	 */
	private boolean singlePassword = true; // 重复的密码是同一个字符

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resetpassword);
		initView();
	};

	@Override
	protected void onResume() {
		// The name must match the one passed to pageviewEndWithName in onPause so the start and
		// end are paired.
		Hostat.getInstance(this).pageviewStartWithName("resetPassword_page");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		Hostat.getInstance(this).pageviewEndWithName("resetPassword_page");
		super.onPause();
	}

	public void initView() {
		LinearLayout backarea = (LinearLayout) findViewById(R.id.registgobackarea1);
		backarea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		back = (ImageView) findViewById(R.id.registgoback);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		old = (EditText) findViewById(R.id.reset_old);
		new_second = (EditText) findViewById(R.id.reset_new_repeat);
		new_first = (EditText) findViewById(R.id.reset_new);
		// Each field gets its own EditTextStyle instance as its display transformation.
		old.setTransformationMethod(new EditTextStyle());
		new_first.setTransformationMethod(new EditTextStyle());
		new_second.setTransformationMethod(new EditTextStyle());
		btn = (Button) findViewById(R.id.finish_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				oldpsw = old.getText().toString(); // 读取老密码文本
				newpsw = new_first.getText().toString(); // 读取新密码文本
				newpswrepeat = new_second.getText().toString(); // 读取重复新密码文本
				// Computed from the repeat field, but it only takes effect when that field equals
				// the new password, so it effectively tests the new password.
				singlePassword = isSingle(newpswrepeat);
				if (oldpsw.length() == 0) // 老密码为空
				{
					DialogUtil.showToast(ResetPassword.this,
							R.string.firstpassword);

				} else if (newpsw.length() == 0) { // 第一遍新密码为空
					DialogUtil.showToast(ResetPassword.this, R.string.reset_new);

				} else if (newpswrepeat.length() == 0) { // 第二遍新密码为空
					DialogUtil.showToast(ResetPassword.this,
							R.string.reset_new_repeat);

				} else if (singlePassword && newpsw.equals(newpswrepeat)) { // 检查密码是否为同一个字符
					DialogUtil.showToast(ResetPassword.this,
							R.string.single_password);
				} else if (newpsw.equals(newpswrepeat)) { // 两次新密码相同

					// Accepted lengths are 6 to 15: a 5-character password and a 16-character one
					// both get the count toast.
					if (newpsw.length() <= 5 || newpsw.length() >= 16) {

						DialogUtil.showToast(ResetPassword.this,
								R.string.count_incorrect);

					} else {
						// 调用修改密码接口
						UserCenter.getInstance().changePwd(oldpsw,
								newpsw, new OnUserEditLisener() {

									@Override
									public void onRegisterLisener(
											String phoneNum, boolean status) {
									}

								

									@Override
									public void onCheckAuthcode(
											String authCode, int status) {
										
									}

									

									@Override
									public void onGetSms(String info,
											boolean status) {
										
									}

							
									@Override
									public void onPwdChange(String Code, boolean status) {
										// Runs when UserCenter reports the outcome, after the
										// click handler has returned.
										if (status)
										{
											// 修改成功后，存储新密码
											LoginUtil.storingUserInfo(
													UserCenter.getInstance()
															.getUserInfo().getPhone(),
													newpsw, ResetPassword.this);
											LoginUtil.hasLogin(
													UserCenter.getInstance()
															.getUserInfo()
															.getPhone(),
													ResetPassword.this, true);
											DialogUtil.showToast(
													ResetPassword.this,
													R.string.changepsw);
											finish();
										} else {
											// Only this one code string selects the wrong-password
											// message, and every other failure code gets the
											// generic retry message.
											if (Code.equals("0x2004")) {
												DialogUtil.showToast(
														ResetPassword.this,
														R.string.wrong_psw);
											} else {
												DialogUtil.showToast(
														ResetPassword.this,
														R.string.resetpswagin);
											}
										}
									}

							
									@Override
									public void onCheckPhoneExist(
											String info, int status) {}

									

									@Override
									public void onPwdChangeByphone(String Code,
											boolean status) {
										
									}
									
                                    @Override
                                    public void onBindNewPhone(int status, String message) {
                                        
                                    }

								});

					}

				}

				else { // 两次输入的新密码不同
					// Reached only when all three fields are non-empty, the new password is not a
					// single repeated character, and the two copies differ.
					DialogUtil.showToast(ResetPassword.this,
							R.string.incorrect);
				}

			}

		});

	}

	/**
	 * Compares each character from index 1 onward with the first and stops at the first mismatch,
	 * so "1111" gives true and "1121" gives false at index 2. An empty or one-character string
	 * skips the loop and returns true.
	 */
	boolean isSingle(String newpswrepeat2) {
		int count = 1;
		boolean singlePassword = true;

		while (count < newpswrepeat2.length()) {

			if (newpswrepeat2.substring(0, 1).equals(
					newpswrepeat2.substring(count, count + 1))) {
				singlePassword = true;
				count++;
			} else {
				singlePassword = false;
				break;
			}
		}

		return singlePassword;
	}

}
