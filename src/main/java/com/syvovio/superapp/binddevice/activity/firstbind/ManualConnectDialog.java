/*
 * Full-screen dialog guiding a manual Wi-Fi connection to a device's hotspot. It shows the serial
 * passed to setSsid as the hotspot name and MatchDeviceUtil.PIN as its password. setSsid must be
 * called before the dialog is first shown, because onCreate builds the views and reads sn once.
 * The first button opens the system Wi-Fi settings, the copy view puts the password on the
 * clipboard, the second button goes to the listener from setListener, and the back view dismisses
 * the dialog.
 */
package com.syvovio.superapp.binddevice.activity.firstbind;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.main.MainActivity;

/**
 * 设备手动连接对话框
 */
public class ManualConnectDialog extends Dialog implements View.OnClickListener {
    OnManualConnectbtnClickListener lis;
    private String titleText;
    private String info;
    private String btnText1;
    private String btnText2;
    private String btnText3;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Context context;

    public void setListener(OnManualConnectbtnClickListener lis) {
        this.lis = lis;
    }

    /**
     * theme is passed to Dialog's theme parameter and must be a style resource id.
     */
    public ManualConnectDialog(Context context, int theme, String titleText,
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_manual_connect);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        android.view.WindowManager.LayoutParams windowManagerParams = this.getWindow().getAttributes();//获得对话框当前的参数值
        // The context must be a MainActivity, because the cast that follows fails otherwise; it is
        // also used later to start settings, show the toast and reach the clipboard.
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // Height is the screen height less the top of the visible frame, e.g. 2340 - 80 = 2260
        // pixels.
        windowManagerParams.height = outMetrics.heightPixels - outRect.top;
        //设置高度
        windowManagerParams.width = outMetrics.widthPixels;
        // init runs only after the layout is set and the window sized, because it looks the views
        // up by id.
        init();

    }

    TextView tv_device_hotspot;
    TextView tv_device_pwd;
    TextView tv_device_pwdcopy;
    TextView title;
    TextView text;
    private String ssid;
    private String sn;

    public void setSsid(String ssid, String sn) {
        this.ssid = ssid;
        this.sn = sn;
    }

    public void init() {
        text = (TextView) findViewById(R.id.info);
        title = (TextView) findViewById(R.id.title);
        tv_device_hotspot = (TextView) findViewById(R.id.tv_device_hotspot);
        tv_device_pwd = (TextView) findViewById(R.id.tv_device_pwd);
        tv_device_pwdcopy = (TextView) findViewById(R.id.tv_device_pwdcopy);
        // The hotspot line shows the serial, not the ssid value.
        tv_device_hotspot.setText(sn);
        tv_device_pwd.setText(MatchDeviceUtil.PIN);
        tv_device_pwdcopy.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        btn1 = (Button) this.findViewById(R.id.btn1);
        btn2 = (Button) this.findViewById(R.id.btn2);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening Wi-Fi settings is handled here and never reaches the listener; only the
            // second button does.
            case R.id.btn1:
                //跳转系统WIFI设置
                openSystemWifiSettings();
                break;
            case R.id.btn2:
                // The listener must be set by now, because it is called without a check.
                lis.sendMessage(v);
                break;
            case R.id.tv_device_pwdcopy:
                copyPassword();
                // The toast follows the copy and appears once the clipboard call returns.
                Toast.makeText(context, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                break;
            case R.id.back:
                dismiss();
                break;
        }

    }

    private void openSystemWifiSettings() {
        final Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    private void copyPassword() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = null;

        // Copies the same PIN the dialog displays, as plain text labelled password.
        clip = ClipData.newPlainText("password", MatchDeviceUtil.PIN);

        clipboard.setPrimaryClip(clip);
    }

    /**
     * 回调处理事件
     */
    public interface OnManualConnectbtnClickListener {
        public void sendMessage(View v);
    }

}
