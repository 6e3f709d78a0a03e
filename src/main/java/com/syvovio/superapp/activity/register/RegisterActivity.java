/*
 * Runs a two-page flow that either registers a new account or resets a password by phone: page 0
 * collects a phone number and SMS code, page 1 a password. Each page's button callbacks call
 * UserCenter, and UserCenter reports back through the single OnUserEditLisener built in
 * initListener. The isRegist flag, set in setTitle from the launching intent's extras, picks
 * register or reset behaviour for titles, phone checks, the final server call and page-view
 * tracking. onCreate builds the pager before setTitle because setTitle configures the first
 * fragment. An SMS countdown runs on a background thread and updates page 0 through a Handler.
 */
package com.syvovio.superapp.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.main.MainActivity;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.LogonDialog;
import com.syvovio.superapp.usercenter.OnLoginLisener;
import com.syvovio.superapp.usercenter.OnUserEditLisener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.widget.DialogUtil;
import com.syvovio.superapp.widget.MainViewPager;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {

	RegistFirst firstRegist;
	RegistSecond secondRegist;
	/**
	 * Seconds left on the SMS countdown shown on page 0; set back to 60 on each successful send
	 * and when a countdown ends.
	 */
	int timeRest = 60;
	private ArrayList<Fragment> fragmentList;
	TextView textview;
	private MyAdapter adapter;
	private ImageView backarrow;
	private MainViewPager regist_viewPager;
	/**
	 * True for registration, false for password reset; stays at the default false until setTitle
	 * decides.
	 */
	private boolean isRegist;
	private boolean isFromLoginDialog = false;
	private boolean isPhoneReady = false;
	/**
	 * Set by onCheckPhoneExist to stop a running countdown early; the countdown thread reads it
	 * after each one-second sleep.
	 */
	private boolean timeout = false;
	/**
	 * True from a successful SMS send until its countdown ends or a phone check clears it.
	 */
	private boolean sentSMS = false;
	/**
	 * Incremented on each successful send; a countdown thread exits once its captured round no
	 * longer matches, so only the newest countdown keeps ticking. Volatile because the countdown
	 * thread reads it.
	 */
	private volatile int smsRound = 0;

	/**
	 * Updates the title bar on a page change. Page 0 shows the register or forgot-password title,
	 * and page 1 shows create-password only in register mode.
	 */
	public class MyListner implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int current) {
			switch (current) {
			case 0:
				if (isRegist) {
					textview.setText(R.string.register);
				} else {
					textview.setText(R.string.login_forget_pswd);
				}
				break;
			case 1:
				if (isRegist) {
					textview.setText(R.string.creat_pswd);
				} else {
					textview.setText(R.string.login_forget_pswd);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Serves the fragments from the list by index; position holds the index last passed to
	 * getItem, which a ViewPager may call for neighbouring pages, so it need not be the page on
	 * screen.
	 */
	public class MyAdapter extends FragmentPagerAdapter {

		ArrayList<Fragment> list;
		int position;

		public MyAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int i) {
			position = i;
			if (list.get(i) instanceof RegistFirst) {

			}
			return list.get(i);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public int getCurrentItem() {
			return position;
		}

	}

	/**
	 * The one callback object passed to every UserCenter call in this activity; the fragment
	 * callbacks read this field when clicked, so it can be assigned after InitViewPager.
	 */
	OnUserEditLisener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_activity);
		InitViewPager();
		setBackArrow();
		initListener();
		setTitle();
	}

	@Override
	protected void onResume() {
		// Starts page-view tracking under a name chosen by isRegist; onPause ends the same name.
		if (isRegist) {
			Hostat.getInstance(this).pageviewStartWithName("register_page");
		} else {
			Hostat.getInstance(this).pageviewStartWithName("forgotPassword_page");

		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Register mode restarts login_page tracking only when launched from the login dialog;
		// reset mode always restarts it.
		if (isRegist) {
			Hostat.getInstance(this).pageviewEndWithName("register_page");
			if(isFromLoginDialog){
				Hostat.getInstance(this).pageviewStartWithName("login_page");
			}
		} else {
			Hostat.getInstance(this).pageviewEndWithName("forgotPassword_page");
			Hostat.getInstance(this).pageviewStartWithName("login_page");

		}
		super.onPause();
	}

	/**
	 * Extras with "fromLogin" true select register mode. Otherwise a non-empty "resetPSW" string
	 * selects reset mode, becomes the title, and hides the layout page 0 passes to OnResetPsw. No
	 * extras at all also means register mode. Extras with neither leave isRegist false and never
	 * call firstRegist.setRegist.
	 */
	public void setTitle() {
		textview = (TextView) findViewById(R.id.regist_title);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isFromLoginDialog = extras.getBoolean("fromLogin");
			if (isFromLoginDialog) {
				isRegist = true;
				firstRegist.setRegist(true);
			} else {
				String title = extras.getString("resetPSW");
				if (title != null && !title.equals("")) {
					isRegist = false;
					firstRegist.setRegist(false);
					textview.setText(title);
					firstRegist.setHasAnnounceReaded(true);
					firstRegist.setReset(new RegistFirst.OnResetPsw() {

						@Override
						public void onResetPws(LinearLayout layout) {
							layout.setVisibility(View.GONE);
						}
					});
				}
			}
		} else {
			isRegist = true;
			firstRegist.setRegist(true);
		}
	}

	public void initListener() {
		listener = new OnUserEditLisener() {

			@Override
			public void onBindNewPhone(int statusCode, final String phone) {
			}

			// On success this starts a fresh countdown. On failure it shows a toast chosen by
			// network status and re-enables the SMS button so the user can retry.
			@Override
			public void onGetSms(final String phoneNum, boolean success) {

				if (success) {
					sentSMS = true;
					timeout = false;
					timeRest = 60;
					// Captured so the thread below can tell whether a newer send has superseded
					// it.
					final int round = ++smsRound;
					DialogUtil.showToast(RegisterActivity.this, R.string.receivesms);
					// Message 1 decrements and shows the remaining seconds, for example "57 S"
					// after three ticks. Message 0 restores the button label and re-enables it.
					final Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 0:
								timeRest = 60;
								sentSMS = false;
								if (firstRegist != null) {
									firstRegist.enableSMS();
									firstRegist.setText(getString(R.string.identifying_code));
								}
								break;
							case 1:
								timeRest--;
								firstRegist.setText(timeRest + " S");
								break;
							}
						}
					};

					new Thread(new Runnable() {
						@Override
						public void run() {
							// Sends up to 60 one-second ticks. timeout is checked only after each
							// sleep, so a stop takes effect within one second. Unless a newer countdown
							// has started, message 0 follows and resets the counter to 60 and
							// re-enables the SMS button.
							for (int i = 0; i < 60; i++) {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if (round != smsRound) {
									return;
								}
								if (timeout) {
									break;
								} else {
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
								}
							}
							Message message = new Message();
							message.what = 0;
							handler.sendMessage(message);
						}
					}).start();

				} else {
					// OFF gives the connection-error toast; any other status gives the retry
					// toast.
					NetworkStatus status = NetworkStatusManager.getInstance().getNetworkStatus();
					switch (status) {
					case OFF:
						DialogUtil.showToast(RegisterActivity.this, R.string.connectionerror);
						firstRegist.enableSMS();
						break;
					default:
						DialogUtil.showToast(RegisterActivity.this, R.string.retry);
						firstRegist.enableSMS();
						break;
					}
				}

			}

			@Override
			public void onRegisterLisener(String nickName, boolean success) {
				if (success) {
					UserCenter.getInstance().login(firstRegist.getPhoneNum(), secondRegist.getPassword(), new OnLoginLisener() {

						@Override
						public void onLoginStatusChange(UserCenter.STATUS statusCode) {
							switch (statusCode) {
							case OFF_LINE:
								DialogUtil.showToast(RegisterActivity.this, R.string.registsuccess);
								LoginUtil.storingUserInfo(firstRegist.getPhoneNum(), secondRegist.getPassword(), RegisterActivity.this);
								LoginUtil.hasLogin(firstRegist.getPhoneNum(), RegisterActivity.this, false);
								dismissProgressDialog();
								finish();
								break;
							case ON_LIEN:
								// Saves the login attributes, then shows a dialog whose buttons
								// either finish or open MainActivity with action 112 or 113.
								// Unless closed sooner, it is dismissed and the activity finished
								// after 10 seconds.
								final LogonDialog ld = new LogonDialog(RegisterActivity.this, R.style.LoginDialog);
								final Handler handler = new Handler() {
									@Override
									public void handleMessage(Message msg) {
										switch (msg.what) {
										case 1:
											ld.dismiss();
											finish();
											break;
										}
										super.handleMessage(msg);
									}
								};
								LoginUtil.setLoginAttr(firstRegist.getPhoneNum(), secondRegist.getPassword(), true, RegisterActivity.this);
								dismissProgressDialog();
								ld.setFinish(new LogonDialog.OnRegistFinished() {

									@Override
									public void finishRegist() {
										finish();
									}

									@Override
									public void bindDevice() {
										Intent it = new Intent(RegisterActivity.this, MainActivity.class);
										it.putExtra("action", 112);
										startActivity(it);
									}

									@Override
									public void goRecipe() {
										Intent it = new Intent(RegisterActivity.this, MainActivity.class);
										it.putExtra("action", 113);
										startActivity(it);
									}

								});
								ld.setPhonenum(firstRegist.getPhoneNum());
								ld.show();
								// The TimerTask runs on the Timer's own thread, so it posts to the
								// Handler instead of touching the dialog. cancel() ends that
								// thread after the single run.
								final Timer timer = new Timer();
								TimerTask task = new TimerTask() {
									@Override
									public void run() {
										Message mes = new Message();
										mes.what = 1;
										handler.sendMessage(mes);
										timer.cancel();
									}
								};
								timer.schedule(task, 10 * 1000);
								break;
							case LOGINING:
								showProgressDialog();
								break;
							default:
								break;
							}
						}
					});
				} else {
					DialogUtil.showToast(RegisterActivity.this, R.string.registfailed);
				}
			}

			@Override
			public void onPwdChange(String phone, boolean success) {
				if (success) {
					LoginUtil.storingUserInfo(phone, secondRegist.getPassword(), RegisterActivity.this);
					LoginUtil.hasLogin(phone, RegisterActivity.this, true);
					finish();
					DialogUtil.showToast(RegisterActivity.this, R.string.resetpsw);
				} else {
					DialogUtil.showToast(RegisterActivity.this, R.string.resetpswagin);
				}
			}

			@Override
			public void onPwdChangeByphone(String phone, boolean success) {
				if (success) {
					LoginUtil.storingUserInfo(phone, secondRegist.getPassword(), RegisterActivity.this);
					// Same as onPwdChange except hasLogin gets false.
					LoginUtil.hasLogin(phone, RegisterActivity.this, false);
					finish();
					DialogUtil.showToast(RegisterActivity.this, R.string.resetpsw);
				} else {
					DialogUtil.showToast(RegisterActivity.this, R.string.resetpswagin);
				}
			}

			@Override
			public void onCheckPhoneExist(String phone, int status) {
				if (status == 0) {
					if (isRegist) {
						isPhoneReady = true;
						timeout = sentSMS & true;
						sentSMS = false;
						firstRegist.enableSMS();
						firstRegist.clearText();
						firstRegist.setPhoneReady(true);
						firstRegist.checkReady(true);
					} else {
						isPhoneReady = false;
						timeout = sentSMS & false;
						sentSMS = false;
						firstRegist.reminder(isRegist);
						firstRegist.setPhoneReady(isPhoneReady);
					}
				} else if (status == 1) {
					if (!isRegist) {
						isPhoneReady = true;
						firstRegist.enableSMS();
						firstRegist.clearText();
						timeout = sentSMS & true;
						sentSMS = false;
						firstRegist.checkReady(true);
						firstRegist.setPhoneReady(isPhoneReady);
					} else {
						isPhoneReady = false;
						timeout = sentSMS & false;
						sentSMS = false;
						firstRegist.reminder(isRegist);
						firstRegist.setPhoneReady(isPhoneReady);
					}
				} else {
					firstRegist.connectionError();
				}
			}

			@Override
			public void onCheckAuthcode(String phone, int status) {
				if (status == 1) {
					secondRegist.setRegist(isRegist);
					regist_viewPager.setCurrentItem(1);
				} else if (status == 0) {
					DialogUtil.showToast(RegisterActivity.this, R.string.wrongsms);
				} else {
					DialogUtil.showToast(RegisterActivity.this, R.string.connectionerror);
				}
				dismissProgressDialog();
			}

		};
	}

	/**
	 * Builds both fragments and routes their buttons to UserCenter calls; the page order in
	 * fragmentList gives the indices 0 and 1 used everywhere else.
	 */
	public void InitViewPager() {
		regist_viewPager = (MainViewPager) findViewById(R.id.regist_ViewPager);
		fragmentList = new ArrayList<Fragment>();
		firstRegist = new RegistFirst();
		firstRegist.setClicked(new RegistFirst.OnNextBtnClicked() {

			@Override
			public void onGetSmsClicked(String string) {
				UserCenter.getInstance().getSMS(string, listener);
			}

			@Override
			public void onRegistJudged(String string) {
				UserCenter.getInstance().checkPhoneExist(string, listener);
			}

			@Override
			public void onNextClicked(String phoneNum, String authcode) {
				showProgressDialog();
				UserCenter.getInstance().checkAuthcode(phoneNum, authcode, listener);
			}
		});
		secondRegist = new RegistSecond();
		secondRegist.setCancel(new RegistSecond.OnBtnCliked() {

			@Override
			public void cancel() {
				regist_viewPager.setCurrentItem(0);
			}

			@Override
			public void onRegister(String password) {
				// The mode picks register or changePwdByPhone; both take the phone and SMS code
				// still held by page 0.
				if (isRegist) {
					UserCenter.getInstance().register(firstRegist.getPhoneNum(), firstRegist.getAuthCode(), password, listener);
				} else {
					UserCenter.getInstance().changePwdByPhone(firstRegist.getPhoneNum(), firstRegist.getAuthCode(), password, listener);
				}
			}
		});
		fragmentList.add(firstRegist);
		fragmentList.add(secondRegist);
		adapter = new MyAdapter(getSupportFragmentManager(), fragmentList);
		regist_viewPager.setAdapter(adapter);
		regist_viewPager.setCurrentItem(0);
		regist_viewPager.setOnPageChangeListener(new MyListner());
	}

	public void setBackArrow() {
		backarrow = (ImageView) findViewById(R.id.registgoback);
		// From page 1 this returns to page 0; from page 0 it closes the activity.
		backarrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (regist_viewPager.getCurrentItem() == 1) {
					regist_viewPager.setCurrentItem(0);
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.register, menu);
		return true;
	}

	@Override
	public void onNetworkStatusChange(NetworkStatus status) {
		// Any status other than OFF asks page 0 to recheck the phone number, and the base class is
		// always notified.
		if (firstRegist != null) {
			switch (status) {
			case OFF:
				break;
			default:
				firstRegist.checkphoneavailable();
				break;
			}
		}
		super.onNetworkStatusChange(status);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back on page 1 returns to page 0 and consumes the key; every other key, or back on page
		// 0, goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && regist_viewPager.getCurrentItem() == 1) {
			regist_viewPager.setCurrentItem(0);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
