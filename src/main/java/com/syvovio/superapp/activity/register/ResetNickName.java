/*
 * Lets the signed-in user edit their nickname. The field starts with the "nicknames" intent extra,
 * the keyboard opens after half a second, and Save validates the text before sending the updated
 * UserInfo through UserCenter. The UserInfo and the current nickname are read from UserCenter when
 * the activity object is constructed, so the old name can be put back on that object if the edit
 * fails.
 */
package com.syvovio.superapp.activity.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.usercenter.OnUserInfoListener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.syvovio.superapp.widget.DialogUtil;

public class ResetNickName extends BaseActivity {
	EditText newNickName;
	TextView save;
	/**
	 * Read once at construction. The nickname is changed on this object before the server
	 * confirms, so a failed save must restore it.
	 */
	UserInfo info = UserCenter.getInstance().getUserInfo();
	String nicknames;
	ImageView back;
	/**
	 * Nickname at construction, used to roll back info after a failed edit.
	 */
	String origalName = info.getNickName();
	/**
	 * Matches any count, including zero, of ASCII letters, digits or characters from U+4E00 to
	 * U+9FA5; spaces and punctuation fail.
	 */
	private  String regular = "^([A-Za-z]|[0-9]|[\u4e00-\u9fa5]){0,}$";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resetnickname);
		nicknames = getIntent().getStringExtra("nicknames");
		initView();
	}

	@Override
	protected void onResume() {
		Hostat.getInstance(this).pageviewStartWithName("resetNickName_page");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Hostat.getInstance(this).pageviewEndWithName("resetNickName_page");
		super.onPause();
	}

	public void initView() {
		back = (ImageView) findViewById(R.id.registgoback);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		LinearLayout backarea = (LinearLayout) findViewById(R.id.registgobackarea1);
		backarea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		newNickName = (EditText) findViewById(R.id.reset_old);

		if (!TextUtils.isEmpty(nicknames)) {
			newNickName.setText(nicknames);
			newNickName.setSelection(nicknames.length());
		}
		newNickName.setFocusable(true);
		newNickName.setFocusableInTouchMode(true);
		newNickName.requestFocus();
		final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Opens the keyboard 500 ms later on the view's thread, after the field has taken focus.
		newNickName.postDelayed(new Runnable() {
			@Override
			public void run() {
				inputMethodManager.showSoftInput(newNickName, 0);
			}
		}, 500);

		final ImageView view = (ImageView) findViewById(R.id.remove);
		newNickName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows only while the field has text; tapping it empties the
				// field, which hides it again.
				if (s.length() != 0) {
					view.setVisibility(view.VISIBLE);
				} else {
					view.setVisibility(view.GONE);
				}
			}
		});

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				newNickName.setText("");
			}
		});

		save = (TextView) findViewById(R.id.save);

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String nickName = newNickName.getText().toString();
				// Checks run in order. An empty field fails first, then more than 10 UTF-16 chars
				// counted before trimming, then whitespace only, then the pattern on the trimmed
				// text. For example, " Tom " has 5 chars and saves as "Tom", while "Tom Lee" fails
				// the pattern because of its inner space.
				if (nickName.length() == 0) {
					DialogUtil.showToast(ResetNickName.this, R.string.newnickname);
				} else if  (nickName.length() > 10) {
					DialogUtil.showToast(ResetNickName.this, R.string.outofcount);
				} else if (nickName.trim().length() == 0) {
					DialogUtil.showToast(ResetNickName.this, R.string.nospace);
				}  else if (!nickName.trim().matches(regular)) {
					DialogUtil.showToast(ResetNickName.this, R.string.correctnickname);
				} else {
					info.setNickName(nickName.trim());
					UserCenter.getInstance().editUserInfo(info, new OnUserInfoListener() {

						@Override
						public void onGetUserInfo(UserInfo info) {
						}

						@Override
						public void onEditUserInfo(UserInfo info) {
							DialogUtil.showToast(ResetNickName.this, R.string.nickname_success);
							finish();
						}

						@Override
						public void onUserInfoFailure() {
							DialogUtil.showToast(ResetNickName.this, R.string.nickname_error);
							info.setNickName(origalName);
						}
					});
				}
			}
		});
	}
}
