/*
 * Extends Cordova's chrome client to send page console output to the logs and to answer page file
 * inputs with a camera photo or a file from the system chooser. onShowFileChooser stores the
 * page's callback and shows a picker popup; the chosen button asks for a permission and starts an
 * activity, and the host must forward onActivityResult here so the stored callback gets its
 * answer. isLaunch marks that an activity was started, so dismissing the popup does not answer the
 * callback early. Each path ends by delivering a value or null and clearing the callback.
 */
package com.syvovio.hm.cordova;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.syvovio.base.util.SaveUtils;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.utils.PermissionUtil;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.widget.SelectPicPopupWindow;
import com.hm.logutil.HmLogUtil;

import java.io.File;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * @description 重写App使用H5的WebChromeClient
 */
public class HmSystemWebChromeClient extends SystemWebChromeClient {
    private static final String TAG = "HmSystemWebChromeClient";
    /**
     * Request codes matched in onActivityResult; results with other codes are ignored.
     */
    private final static int REQUEST_SELECT_FILE = 1001;
    private final static int REQUEST_TAKE_PHOTO = 1002;

    private FragmentActivity mActivity;
    /**
     * The page's pending file-input callback; it is answered once, with null meaning cancel, and
     * then cleared.
     */
    public ValueCallback<Uri[]> mUploadMessage;
    private SelectPicPopupWindow mSelectPicPopupWindow;
    /**
     * Absolute path of the file the camera writes to, read back when the camera result arrives.
     */
    private String mTakePhotoPath;
    /**
     * True while the camera or picker activity runs; keeps the popup's dismiss listener from
     * answering the callback.
     */
    private boolean isLaunch;

    public HmSystemWebChromeClient(FragmentActivity activity, SystemWebViewEngine engine) {
        super(engine);
        mActivity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        // Returns true for every message, so WebView treats it as handled; errors always go to the
        // log, other levels only when the app log flag is on.
        if (cm != null) {
            if (cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                HmLogUtil.e(TAG, "onConsoleMessage：" + cm.message(), " sourceId：" + cm.sourceId(), " line：" + cm.lineNumber());
            } else {
                if (SuperApplictacion.sShowLog)
                    Log.i(TAG, "onConsoleMessage：" + cm.message());
            }
        }
        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Without an activity nothing can be shown; returning false tells WebView the callback
        // will not be used.
        if (mActivity == null) {
            return false;
        }
        mUploadMessage = filePathCallback;
        mSelectPicPopupWindow = new SelectPicPopupWindow(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_take_photo) {
                    PermissionUtil.requestPermission(mActivity, Manifest.permission.CAMERA, true, (granted, deny) -> {
                        if (granted) {
                            // takePhoto runs before the dismiss below, so isLaunch is already true
                            // when the dismiss listener checks it; if permission was denied or
                            // launching failed, it stays false and the page gets null.
                            takePhoto();
                        }
                        if (mSelectPicPopupWindow != null && mSelectPicPopupWindow.isShowing()) {
                            mSelectPicPopupWindow.dismiss();
                        }
                    });
                } else if (id == R.id.btn_pick_photo) {
                    PermissionUtil.requestPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE, true, (granted, deny) -> {
                        if (granted) {
                            // On a failed launch pickPhoto answers null and clears the callback
                            // itself, so the following dismiss finds nothing left to answer.
                            pickPhoto(fileChooserParams);
                        }
                        if (mSelectPicPopupWindow != null && mSelectPicPopupWindow.isShowing()) {
                            mSelectPicPopupWindow.dismiss();
                        }
                    });
                } else {
                    if (mSelectPicPopupWindow != null && mSelectPicPopupWindow.isShowing()) {
                        mSelectPicPopupWindow.dismiss();
                    }
                }
            }

        });
        // Anchored to the activity's home_root view, so the host layout must contain that id.
        mSelectPicPopupWindow.showAtLocation((View) mActivity.findViewById(R.id.home_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Dismissing without launching an activity, by the cancel button or a tap outside, answers
        // null so the page's input is released.
        mSelectPicPopupWindow.setOnDismissListener(() -> {
            if (!isLaunch) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        });
        return true;
    }

    private void takePhoto() {
        try {
            Intent photoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The camera writes to a new cache file, exposed through the FileProvider authority of
            // package name plus '.fileprovider'; isLaunch is set only after startActivityForResult
            // returns without throwing.
            File outFile = SaveUtils.newImageFileInAppCache(mActivity);
            mTakePhotoPath = outFile.getAbsolutePath();
            photoIntent.putExtra("mime_type", "image/jpeg");
            Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", outFile);
            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            mActivity.startActivityForResult(photoIntent, REQUEST_TAKE_PHOTO);
            isLaunch = true;
        } catch (Exception e) {
            HmLogUtil.e(TAG, "take photo error: ", e.getMessage());
        }
    }

    private void pickPhoto(WebChromeClient.FileChooserParams fileChooserParams) {
        // WebView builds this intent from the page input's attributes, such as accepted types.
        Intent intent = fileChooserParams.createIntent();
        try {
            mActivity.startActivityForResult(intent, REQUEST_SELECT_FILE);
            isLaunch = true;
        } catch (Exception e) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = null;
            ToastUtils.show("打开相册失败");
            isLaunch = false;
            HmLogUtil.e(TAG, "select photo error: ", e.getMessage());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results for the two codes and cancels for either code match a branch.
        if (requestCode == REQUEST_SELECT_FILE && resultCode == Activity.RESULT_OK) {
            if (null != mUploadMessage) {
                // parseResult turns the returned intent into URIs, or null when it carries none.
                mUploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                mUploadMessage = null;
                isLaunch = false;
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            if (null != mUploadMessage) {
                // 等待相机把照片写入文件后再回传
                // The wait ends after 5 s: a camera that returns OK has written the photo by then,
                // and a file still empty is answered with null, as a cancel is.
                new Thread(() -> {
                    File file = new File(mTakePhotoPath);
                    long length = file.length();
                    int waited = 0;
                    while (length == 0 && waited++ < 5) {
                        length = new File(mTakePhotoPath).length();
                        SystemClock.sleep(1000);
                    }
                    mActivity.runOnUiThread(() -> {
                        mUploadMessage.onReceiveValue(file.length() == 0 ? null : new Uri[]{Uri.fromFile(file)});
                        mUploadMessage = null;
                    });
                }).start();
                // Cleared at once, before the background answer arrives.
                isLaunch = false;
            }
        } else if ((requestCode == REQUEST_SELECT_FILE || requestCode == REQUEST_TAKE_PHOTO) && resultCode == Activity.RESULT_CANCELED) {
            // A cancel from either activity answers null, the same as dismissing the popup without
            // choosing.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            isLaunch = false;
        }
    }
}
