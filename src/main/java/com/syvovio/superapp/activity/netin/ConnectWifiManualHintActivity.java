/*
 * Shows a screen that tells the user to join a device's WLAN by hand. The text shows the current
 * SSID, Constants.SN and MatchDeviceUtil.PIN, and ends in a tappable link that copies the PIN to
 * the clipboard. "Next" opens the system Wi-Fi settings for a result, and any return from there
 * finishes this screen with 20002. "Previous" finishes it with 20004.
 */
package com.syvovio.superapp.activity.netin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.MatchDeviceUtil;
import com.ralrazo.utils.WifiConnect;

public class ConnectWifiManualHintActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "HotspotErrorActivity";
    private TextView mAlertTextView;
    private Button mNextStepBtn;
    private Button mPreStepBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_wifi_manual_hint);

        mAlertTextView = (TextView) findViewById(R.id.alert_text);
        mNextStepBtn = (Button)findViewById(R.id.next_step);
        mPreStepBtn = (Button)findViewById(R.id.pre_step);

        mNextStepBtn.setOnClickListener(this);
        mPreStepBtn.setOnClickListener(this);
        initAlertTextView();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.pre_step:
                openPreviousActivity();
                break;
            case R.id.next_step:
                openSystemWifiSettings();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are ignored, so any return from the settings screen reports
        // 20002 to the caller and closes this hint, even if the user backs out of settings.
        setResult(20002);
        finish();
    }

    private void openPreviousActivity(){
        // 20004 lets the caller tell a step back apart from the 20002 sent after the settings
        // screen.
        setResult(20004);
        finish();
    }

    private void initAlertTextView(){
        String alertStr = "当前WLAN: " + new WifiConnect(this).getCurrentSSID() + "\n请去设置界面选择名称为\n"
                + Constants.SN +"的WLAN\n密码为："+ MatchDeviceUtil.PIN + "  复制密码";
        // the last four characters form the clickable "copy password" link
        int start = alertStr.length() - 4;
        // The span runs from four characters before the end to the end. If the trailing link text
        // changes length, start must change with it.
        int end = alertStr.length();
        SpannableString spanStr = new SpannableString(alertStr);
        spanStr.setSpan(new Clickable(),start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight keeps the link from flashing a background colour when it is
        // tapped.
        mAlertTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mAlertTextView.setText(spanStr);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so
        // copying would never run.
        mAlertTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private class Clickable extends ClickableSpan{

        @Override
        public void onClick(View v) {
            Log.d(TAG,"copyed password");
            copyPassword();
            showToast("密码已复制至剪切板");
        }
    }

    private void openSystemWifiSettings(){
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // 10002 is not checked in onActivityResult, which treats every result the same.
        startActivityForResult(intent,10002);
    }

    private void copyPassword(){
        ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("password",MatchDeviceUtil.PIN);
        clipboard.setPrimaryClip(clip);
    }

}
