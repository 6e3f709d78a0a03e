/*
 * Full-screen dialog with up to two action buttons whose labels come from the constructor; a null
 * or empty label hides its button, and touching outside does not close it. The constructor only
 * stores the strings. onCreate sets the layout and then init sizes the window and wires the views,
 * so init depends on the layout already being in place. Both buttons pass the clicked view to the
 * listener given through setListener, which must be set before a button is tapped, while the back
 * view dismisses the dialog.
 */
package com.syvovio.superapp.binddevice.activity.firstbind;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;

/**
 * 设置设备网络界面
 */
public class ConfigNetworkDialog extends Dialog implements View.OnClickListener {
	private String titleText;
	private String info;
	private String btnText1;
	private String btnText2;
	private String btnText3;
	private Button btn1;
	private Button btn2;
	OnConfigNetworkDialogbtnClickListener lis;
	private Context context;

	public void setListener(OnConfigNetworkDialogbtnClickListener lis) {
		this.lis = lis;
	}

	/**
	 * theme is passed to Dialog's theme parameter, so callers must supply a style resource id.
	 */
	public ConfigNetworkDialog(Context context, int theme, String titleText,
                               String info, String btnText1, String btnText2,
                               String btnText3) {
		super(context, theme);
		this.context = context;
		this.titleText = titleText;
		this.info = info;
		this.btnText1 = btnText1;
		this.btnText2 = btnText2;
		this.btnText3 = btnText3;
	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_config_network);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		init();

	}

	public void init() {
		android.view.WindowManager.LayoutParams windowManagerParams = this.getWindow().getAttributes();//获得对话框当前的参数值
		// The context must be a BaseActivity, because the cast that follows fails otherwise; its
		// display metrics supply the full screen size.
		DisplayMetrics outMetrics = new DisplayMetrics();
		((BaseActivity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		Rect outRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		// Height is the screen height less the top of the visible frame, e.g. 1920 - 72 = 1848
		// pixels, which leaves the status bar strip uncovered.
		windowManagerParams.height = outMetrics.heightPixels - outRect.top;
		//设置高度
		windowManagerParams.width = outMetrics.widthPixels;//宽度
		btn1 = (Button) this.findViewById(R.id.btn1);
		btn2 = (Button) this.findViewById(R.id.btn2);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		if (btnText1 == null || "".equals(btnText1)) {
			btn1.setVisibility(View.GONE);
		} else {
			btn1.setText(btnText1);
		}
		if (btnText2 == null || "".equals(btnText2)) {
			btn2.setVisibility(View.GONE);
		} else {
			btn2.setText(btnText2);
		}
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfigNetworkDialog.this.dismiss();
			}
		});
	}


	@Override
	public void onClick(View v) {
		// Both buttons call the same listener method, and the receiver tells them apart by
		// v.getId().
		switch (v.getId()) {
			case R.id.btn1:
				lis.sendMessage(v);
				break;
			case R.id.btn2:
				lis.sendMessage(v);
				break;
		}

	}

	/**
	 * 回调处理事件
	 */
	public interface OnConfigNetworkDialogbtnClickListener {
		public void sendMessage(View v);
	}

}
