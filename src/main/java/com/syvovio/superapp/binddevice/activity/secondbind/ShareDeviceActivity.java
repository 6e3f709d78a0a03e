/*
 * Requests an invitation code for the device serial number passed in the launching intent. On
 * success it shows how many people the device is shared with and a QR code that encodes the serial
 * and the code. The serial and name are read in bindEvent and the request is sent in initData, so
 * the serial reaches the server only if bindEvent has run first. Result codes other than success
 * lead to one of three outcomes: a dialog that closes the screen when dismissed, a toast followed
 * by finish, or the shared error path, which also finishes.
 */
package com.syvovio.superapp.binddevice.activity.secondbind;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.ShareBindedDialog;
import com.syvovio.superapp.binddevice.activity.firstbind.ShareUnbindDialog;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.widget.DialogUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.ResponseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * 添加共享
 */
public class ShareDeviceActivity extends BaseActivity {

    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_share_count)
    TextView mTvShareCount;
    @BindView(R.id.iv_qr)
    ImageView mIvQr;
    /**
     * Set only from the "deviceSn" intent extra; used both as the request's "sn" and as the prefix
     * of the QR text.
     */
    private String mDeviceSn;
    private String mDeviceName;


    @Override
    public int getLayoutId() {
        return R.layout.activity_share_device;
    }

    @Override
    public void initData(Bundle saveInstanceState) {
        getinvitCode(mDeviceSn);
    }

    private void getinvitCode(String deviceSn) {
        showLoading();
        JSONObject jsonObject = JsonUtil.getJsonObject();
        // The request body nests the serial one level down under the key "phone", e.g.
        // {"phone":{"sn":"SN01"}}.
        JSONObject json = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "sn", deviceSn);
        JsonUtil.put(json, "phone", jsonObject);
        HttpNetWork.getInstance().requestDataWithToken("https://dcenter.vendor.example/security/cdc-whitegoods/user/getinvitcode", json, new HttpNetWork.Lisenter() {
            @Override
            public void success(ResponseBean bean, JSONObject jo) {
                loadingComplete();
                // Success is decided from the response bean's code, while every other branch
                // compares the "code" field read from the raw JSON; "phone" is read up front
                // because two branches pass it to the bound dialog.
                String returnCode = JsonUtil.getString(jo, "code");
                JSONObject data = JsonUtil.getJsonObjFromJsonObj(jo, "data");
                String phone = JsonUtil.getString(data,"phone");
                if (TextUtils.equals(bean.getCode(), "1000")) {
                    String invit = JsonUtil.getString(data,"invitCode");
                    int deviceCount = JsonUtil.getInt(data,"devShareCount");
                    mTvShareCount.setText(String.format("已共享给:%d人",deviceCount));
                    // An empty or missing invite code still updates the share count but leaves the
                    // QR image unset.
                    if (invit != null && invit.length() > 0) {
                        // The QR text is serial, '#', code: serial "SN01" with code "A7" gives
                        // "SN01#A7".
                        StringBuffer sb = new StringBuffer();
                        sb.append(mDeviceSn);
                        sb.append("#");
                        sb.append(invit);
                        getCodeImage(sb.toString());
                    }
                } else if(TextUtils.equals(returnCode, "3006") || TextUtils.equals(returnCode, "3049")){
                    showAlreadBindDialog(phone);
                } else if(TextUtils.equals("3063",returnCode)){
                    showToast("设备是不可分享设备");
                    finish();
                }else if(TextUtils.equals("3055",returnCode)){
                    if(data == null){
                        showAlreadyUnbind();
                    }else{
                        showAlreadBindDialog(phone);
                    }
                }else {
                    // Unrecognised codes reuse the listener's own error handler, so they end the
                    // same way as a network failure: loading hidden, toast shown, screen closed.
                    error(new VolleyError());
                }
            }

            @Override
            public void error(VolleyError error) {
                dissmissLoadingDialog();
                showToast("获取设备分享码失败");
                finish();
            }
        });
    }
    /**
     * Both dialogs close this screen from their callback, so the user returns to the previous page
     * after acknowledging.
     */
    private void showAlreadyUnbind() {
        DialogUtil.showShareUnbindDialog(this, new ShareUnbindDialog.OnShareRefreshListener() {
            @Override
            public void onRefreshList() {
                finish();
            }
        });
    }

    private void showAlreadBindDialog(String phone) {
        DialogUtil.showShareBindedDialog(this,phone ,new ShareBindedDialog.OnShareKnownListener() {
            @Override
            public void onclik() {
                finish();
            }
        });
    }


    /**
     * Builds a 200 by 200 QR bitmap on an IO thread and sets it on the main thread; a null bitmap
     * takes the error callback, which only shows a toast and keeps the screen open.
     */
    private void getCodeImage(String str) {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            Bitmap bitmap = Kits.QrUitl.creatQRimage(str, 200, 200);
            if (bitmap != null) {
                emitter.onNext(bitmap);
            } else {
                emitter.onError(null);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    mIvQr.setImageBitmap((Bitmap) data);
                }, throwable -> {
                    showToast("生成二维码失败");
                });
    }

    @Override
    public void bindEvent() {
        setTitle("添加共享");
        Intent intent = getIntent();
        mDeviceSn = intent.getStringExtra("deviceSn");
        mDeviceName = intent.getStringExtra("devicename");
        mTvName.setText(mDeviceName);
    }
}
