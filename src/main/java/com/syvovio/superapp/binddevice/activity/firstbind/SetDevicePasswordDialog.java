/*
 * Full-screen dialog that shows a device's serial, name and model and asks for the device password
 * before binding. The isShow flag decides whether the password row and hints are visible and also
 * whether an empty password is refused. Either next control passes the trimmed text to the
 * listener. An eye toggle switches the field between masked and plain text.
 */
package com.syvovio.superapp.binddevice.activity.firstbind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ssc.cookbook.R;

public class SetDevicePasswordDialog extends Dialog {

	Context context;
	OnSetDevicePasswordbtnClickListener lis;
	private EditText passwordEdit;
	private Button nextButton;
	private TextView sn;
	private TextView snDesc;
	private String SN;
	/**
	 * True while the password shows as plain text; it starts masked.
	 */
	boolean eyeStatus = false;
	ImageView eye;
	private View eyeFram;
	private View ll_device_password;
	/**
	 * With false, the password row is hidden and even empty text is passed on to the listener.
	 */
	boolean isShow = false;
	private TextView tv_next_step;
	private TextView tv_sn_hint;
	private TextView tv_device_name;
	private TextView tv_device_model;
	private String deviceName;
	private String deviceCode;
	private String PIN;

	/**
	 * 对话框按钮点击监听
	 */
	public interface OnSetDevicePasswordbtnClickListener {
		public void sendMessage(String password);
	}

	public void setListener(OnSetDevicePasswordbtnClickListener lis) {
		this.lis = lis;
	}

	public SetDevicePasswordDialog(Context context) {
		super(context);
		this.context = context;
	}

	public SetDevicePasswordDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * The only constructor that fills the PIN, serial, names, flag and listener; the other two
	 * leave them unset.
	 */
	public SetDevicePasswordDialog(Context context, int theme, boolean isShow,
			String PIN, String sn, String deviceName, String deviceCode,
			OnSetDevicePasswordbtnClickListener lis) {
		super(context, theme);
		this.context = context;
		this.lis = lis;
		this.PIN = PIN;
		this.SN = sn;
		this.isShow = isShow;
		this.deviceName = deviceName;
		this.deviceCode = deviceCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_set_device_password);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		init();
	}

	public void init() {
		// Sizes the window to the full width and to the screen height minus the top of the visible
		// frame. The context must be an Activity, or the cast throws.
		WindowManager.LayoutParams lay = this.getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// 计算statusBar高度
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lay.height = dm.heightPixels - rect.top;
		lay.width = dm.widthPixels;// 设置宽度

		passwordEdit = (EditText) this.findViewById(R.id.device_passwod_edittxt);
		nextButton = (Button) this.findViewById(R.id.next_step_btn);
		sn = (TextView) this.findViewById(R.id.sn);
		sn.setText(SN);
		eye = (ImageView) this.findViewById(R.id.eye);
		eyeFram = (View) this.findViewById(R.id.eye_layout);
		ll_device_password = this.findViewById(R.id.ll_device_password);
		snDesc = (TextView) this.findViewById(R.id.sn_desc);
		snDesc.setText(deviceName + "SN");
		tv_next_step = (TextView) this.findViewById(R.id.tv_next_step);
		tv_sn_hint = (TextView) this.findViewById(R.id.tv_sn_hint);
		tv_device_name = (TextView) this.findViewById(R.id.tv_device_name);
		tv_device_name.setText(deviceName);
		tv_device_model = (TextView) this.findViewById(R.id.tv_device_model);
		tv_device_model.setText(deviceCode);
		View v_line = this.findViewById(R.id.v_line);
		View ll_bind_hint = this.findViewById(R.id.ll_bind_hint);
		if (isShow) {
			ll_bind_hint.setVisibility(View.VISIBLE);
			ll_device_password.setVisibility(View.VISIBLE);
			v_line.setVisibility(View.VISIBLE);
		} else {
			ll_bind_hint.setVisibility(View.GONE);
			ll_device_password.setVisibility(View.GONE);
			v_line.setVisibility(View.GONE);
		}
		// The hint shows the device PIN when one was given, and a fixed default text otherwise.
		if (TextUtils.isEmpty(PIN)) {
			passwordEdit.setHint("默认密码4000000000");
		} else {
			passwordEdit.setHint("默认密码" + PIN);
		}
		View back = (View) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetDevicePasswordDialog.this.dismiss();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation runs only when the password row is shown, and whitespace-only input
				// counts as empty after trim. lis must be non-null.
				if (isShow
						&& passwordEdit.getText().toString().trim().equals("")) {
					Toast.makeText(context, "密码不能为空", Toast.LENGTH_LONG).show();
				} else {
					lis.sendMessage(passwordEdit.getText().toString().trim());
				}
			}
		});
		// Same handler as nextButton, so both controls behave the same.
		tv_next_step.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShow
						&& passwordEdit.getText().toString().trim().equals("")) {
					Toast.makeText(context, "密码不能为空", Toast.LENGTH_LONG).show();
				} else {
					lis.sendMessage(passwordEdit.getText().toString().trim());
				}
			}
		});
		eyeFram.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When eyeStatus is false the field is masked, so this switches to
				// visible-password input with the open-eye icon; the else branch does the reverse.
				if (!eyeStatus) {
					eye.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.ic_eye_s));
					passwordEdit
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					eye.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.ic_eye));
					passwordEdit
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				eyeStatus = !eyeStatus;
				if (passwordEdit.getText() != null
						|| !passwordEdit.getText().toString().equals("")) {
					// Puts the cursor after the last character so typing continues at the end
					// after the input type changes.
					passwordEdit.setSelection(passwordEdit.getText()
							.toString().length());
				}
			}
		});
	}

}
