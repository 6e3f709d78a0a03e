/*
 * Creates, shows and tracks the app's dialogs and toasts from static methods. Most show methods
 * build a new dialog with a theme from R.style, wire its listener, show it and keep it in a static
 * field, so a matching dismiss method can close it later from anywhere. The dismiss methods act
 * only while that dialog is showing and then clear the field. The reserve, message and offline
 * dialogs are kept to one at a time. The download dialog is shown, updated with progress, hidden
 * and shown again through the shared dd field. All of this state is static, so every caller shares
 * it and it outlives any one screen.
 */
package com.syvovio.superapp.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.DownloadDialog;
import com.syvovio.superapp.activity.UpdateNotCancleDialog;
import com.syvovio.superapp.activity.UpgradeDialog;
import com.syvovio.superapp.activity.devicelistcontrol.ConfigNetworkDialog;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceBindedDialog;
import com.syvovio.superapp.activity.devicelistcontrol.ManualConnectDialog;
import com.syvovio.superapp.activity.devicelistcontrol.SetDevicePasswordDialog;
import com.syvovio.superapp.activity.devicelistcontrol.ShareBindedDialog;
import com.syvovio.superapp.activity.devicelistcontrol.ShareUnbindDialog;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.usercenter.ButtonHorizontalDialog;
import com.syvovio.superapp.usercenter.LogoutDialog;
import com.syvovio.superapp.usercenter.ScanDialog;
import com.syvovio.superapp.usercenter.ScanWithImgDialog;
import com.syvovio.superapp.usercenter.ScanWithLeftAndRightDialog;

import java.util.List;

public class DialogUtil {
    /**
     * Holds only the dialog from showNeedUpgradeDialog; the other two upgrade methods declare a
     * local of the same name, so cancelNeedUpgradeDialog cannot reach their dialogs.
     */
    static UpgradeDialog ug = null;
    /**
     * The last dialog built by each of the three one-at-a-time show methods. Each is checked with
     * isShowing before a new one is made, and none is ever set back to null here.
     */
    static ReserveDialog reserveDialog = null;
    static MessageDialog messageDialog = null;
    static DeviceOffLineDialog deviceOffLineDialog = null;

    /**
     * Public so callers can reach the current dialog directly. Each show method overwrites its
     * field without closing the dialog it held, except scanDialog.
     */
    public static ScanWithLeftAndRightDialog scLeftAndRightlg;
    public static ScanWithImgDialog scimglg;
    public static ConfigNetworkDialog configNetworkDialog;
    public static ManualConnectDialog manualConnectDialog;
    public static ScanDialog lg;
    public static ButtonHorizontalDialog dh;
    public static SetDevicePasswordDialog setDevicePasswordDialog;
    public static DeviceBindedDialog deviceBindedDialog;//设备绑定提示
    public static ShareBindedDialog shareBindedDialog;//红外绑定
    public static ShareUnbindDialog shareUnbindDialog;//分享绑定
    public static LoginWaitDialog  loginWaitDialog;//设备输入5次密码后login等待dialog
    public static Dialog dppwDialog;//删除设备密码验证

    /**
     * Short toast from a string resource; the String overload below uses LENGTH_LONG instead.
     */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String res) {
        Toast t = Toast.makeText(context, res, Toast.LENGTH_LONG);
        t.show();
    }

    /**
     * Returns the toast unshown, centred and with the given duration, but with no content view of
     * its own; the caller supplies the view and calls show.
     */
    public static Toast createNetErrorToast(Context context, int resId, int duration) {
        // 获得这个对象
        Toast mToast = new Toast(context);
        // 设置弹出Toast的位置
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // 设置Toast显示时间
        mToast.setDuration(duration);
        return mToast;
    }

    /**
     * 提示框
     */
    public static void confirmDialog(Context c, String title, String btn,
                                     LogoutDialog.OnRegistFinished onLog) {
        // Not kept in a field, so nothing here can dismiss it later; a new one is made on every
        // call.
        LogoutDialog lg = new LogoutDialog(c, R.style.LoginDialog);
        lg.setFinish(onLog);
        lg.setMsg(title, btn);
        lg.show();
    }

    public static void ScanWithLeftAndRightDialog(Context c, String title, String btn1, String btn2, String id, String url, ScanWithLeftAndRightDialog.OnLeftAndRightbtnClickListener lis) {
        scLeftAndRightlg = new ScanWithLeftAndRightDialog(c, R.style.LoginDialog, lis);
        scLeftAndRightlg.setMsg(title, btn1, btn2, url, id);
        scLeftAndRightlg.show(20);
    }

    public static void ScanWithImgDialog(Context c, String title, String btn, List url, ScanWithImgDialog.OnBtnWithImgClickListener lis, String which, int door) {
        scimglg = new ScanWithImgDialog(c, R.style.LoginDialog);
        scimglg.setFinish(lis);
        scimglg.setMsg(title, btn, url, which);
        scimglg.setAnimationParameter(door);
        scimglg.show(20);
    }

    /**
     * 扫码后提示框
     */
    public static void scanDialog(Context c, String title, String btn,
                                  ScanDialog.OnbtnClickListener onLog) {
        // Closes a scan dialog that is still up before the field is replaced, so two never stack.
        if (lg != null && lg.isShowing()) {
            lg.dismiss();
        }
        lg = new ScanDialog(c, R.style.LoginDialog);
        lg.setFinish(onLog);
        lg.setMsg(title, btn);
        lg.show();
    }

    /**
     * 扫码后配网提示框
     */
    public static void ConfigNetworkDialog(Context c, String title, String info,String btn1, String btn2, String btn3, ConfigNetworkDialog.OnConfigNetworkDialogbtnClickListener onLog) {
        configNetworkDialog = new ConfigNetworkDialog(c, R.style.LoginDialog, title, info, btn1, btn2, btn3);
        configNetworkDialog.setListener(onLog);
        configNetworkDialog.show();
    }

    public static void dissMissConfigNetworkDialog() {
        if (configNetworkDialog != null && configNetworkDialog.isShowing()) {
            // A themed dialog's getContext is a wrapper around the context it was built with, so
            // getBaseContext returns the caller's context, which can then be tested for a live
            // Activity.
            Context context = ((ContextWrapper) configNetworkDialog.getContext()).getBaseContext();
            if (context instanceof Activity) {// 判断传入的是否是Activity
                // Dismissing is skipped once the activity is finishing or destroyed, because its
                // window is going away; the field is still cleared below.
                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    configNetworkDialog.dismiss();
                }
            } else{
                configNetworkDialog.dismiss();
            }
            configNetworkDialog = null;
        }
    }
    /**
     * 删除设备验证密码弹框
     *
     * @param c
     * @param password
     * @param listener
     */
    public static void SetDevicePasswordDialog(Context c,boolean isShow, String password, String sn, String deviceName, String deviceCode, SetDevicePasswordDialog.OnSetDevicePasswordbtnClickListener listener) {
        // The listener is handed to both the constructor and setListener.
        setDevicePasswordDialog = new SetDevicePasswordDialog(c, R.style.Dialog_Fullscreen,isShow, password, sn, deviceName, deviceCode, listener);
        setDevicePasswordDialog.setListener(listener);
        setDevicePasswordDialog.show();
    }

    public static void dissMissSetDevicePasswordDialog() {
        // Like the other diss methods, this does nothing and keeps the reference when the dialog
        // is already closed; the next show call replaces it.
        if (setDevicePasswordDialog != null && setDevicePasswordDialog.isShowing()) {
            setDevicePasswordDialog.dismiss();
            setDevicePasswordDialog = null;
        }
    }

    /**
     * 添加设备手动连接网络弹框
     *
     * @param c
     * @param title
     * @param info
     * @param btn1
     * @param btn2
     * @param btn3
     * @param ssid
     * @param listener
     */
    public static void ManualConnectDialog(Context c, String title, String info, String btn1, String btn2, String btn3, String ssid, String sn, ManualConnectDialog.OnManualConnectbtnClickListener listener) {
        manualConnectDialog = new ManualConnectDialog(c, R.style.LoginDialog, title, info, btn1, btn2, btn3);
        manualConnectDialog.setSsid(ssid, sn);
        manualConnectDialog.setListener(listener);
        manualConnectDialog.show();
    }

    public static void dissMissManualConnectDialog() {
        if (manualConnectDialog != null && manualConnectDialog.isShowing()) {
            manualConnectDialog.dismiss();
            manualConnectDialog = null;
        }
    }

    public static void buttonHorizontalDialog(Context c, String title, String btn, ButtonHorizontalDialog.OnbtnClickListener1 onLog) {
        dh = new ButtonHorizontalDialog(c, R.style.LoginDialog);
        dh.setFinish(onLog);
        dh.setMsg(title, btn);
        dh.show();
    }

    /**
     * 设备绑定提示框
     *
     * @param c
     * @param phone
     * @param listener
     */
    public static void showDeviceBindedDialog(Context c, String phone, DeviceBindedDialog.OnKnownListener listener) {
        deviceBindedDialog = new DeviceBindedDialog(c, R.style.BinderDialog, phone, listener);
        deviceBindedDialog.show();
    }

    public static void dissDeviceBindedDialog() {
        if (deviceBindedDialog != null && deviceBindedDialog.isShowing()) {
            deviceBindedDialog.dismiss();
            deviceBindedDialog = null;
        }
    }

    /**
     * 红外绑定提示框
     *
     * @param c
     * @param phone
     * @param listener
     */
    public static void showShareBindedDialog(Context c, String phone, ShareBindedDialog.OnShareKnownListener listener) {
        shareBindedDialog = new ShareBindedDialog(c, R.style.BinderDialog, phone, listener);
        shareBindedDialog.show();
    }

    public static void dissShareBindedDialog() {
        if (shareBindedDialog != null && shareBindedDialog.isShowing()) {
            shareBindedDialog.dismiss();
            shareBindedDialog = null;
        }
    }

    /**
     * 分享绑定失败提示框
     *
     * @param c
     * @param listener
     */
    public static void showShareUnbindDialog(Context c, ShareUnbindDialog.OnShareRefreshListener listener) {
        shareUnbindDialog = new ShareUnbindDialog(c, R.style.BinderDialog, listener);
        shareUnbindDialog.show();
    }

    public static void dissshareUnbindDialog() {
        if (shareUnbindDialog != null && shareUnbindDialog.isShowing()) {
            shareUnbindDialog.dismiss();
            shareUnbindDialog = null;
        }
    }

    /**
     * 设备输错5次密码后login服务次提示dialog
     *
     * @param c
     * @param listener
     */
    public static void showLoginWaitDialog(Context c, int time, LoginWaitDialog.OnLoginKnownListener listener) {
        // time becomes the number written into the dialog's wait message.
        loginWaitDialog = new LoginWaitDialog(c, R.style.BinderDialog,time, listener);
        loginWaitDialog.show();
    }

    public static void dissLoginWaitDialog() {
        if (loginWaitDialog != null && loginWaitDialog.isShowing()) {
            loginWaitDialog.dismiss();
            loginWaitDialog = null;
        }
    }

    /**
     * 软件升级提示
     */
    public static void showNeedUpgradeDialog(Context c, String title, String btn1, String btn2, UpdateService.OnDialogClickListener onNegetiveBtnClickListener,
                                             UpdateService.OnDialogClickListener onPositiveBtnClickListener) {
        // Any exception while building or showing is caught and dropped; if show throws, ug still
        // holds the new, unshown dialog.
        try {
            ug = new UpgradeDialog(c, R.style.LoginDialog, title, btn1,
                    btn2, onNegetiveBtnClickListener, onPositiveBtnClickListener);
            // Not cancelable, so the back key and outside touches do not close it.
            ug.setCancelable(false);
            ug.show();
        } catch (Exception e) {
        }

    }

    /**
     * 软件升级提示
     */
    public static void showUpdateNotCancleDialog(Context c, String title, String btn1, String btn2, UpdateService.OnDialogClickListener onNegetiveBtnClickListener,
                                                 UpdateService.OnDialogClickListener onPositiveBtnClickListener) {
        try {
            // A local dialog, not the static ug, so cancelNeedUpgradeDialog leaves it open.
            UpdateNotCancleDialog ug = new UpdateNotCancleDialog(c, R.style.LoginDialog, title, btn1,
                    btn2, onNegetiveBtnClickListener, onPositiveBtnClickListener);
            ug.setCancelable(false);
            ug.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dismisses the last dialog from showNeedUpgradeDialog whether or not it is showing, and keeps
     * the reference.
     */
    public static void cancelNeedUpgradeDialog() {
        if (ug != null) {
            ug.dismiss();
        }
    }
    //=======================================================

    /**
     * 下载ui包提示
     */
    public static void showDownloadUiPackageDialog(Context c, String title, String btn1, String btn2, UpdateService.OnDialogClickListener onNegetiveBtnClickListener,
                                                   UpdateService.OnDialogClickListener onPositiveBtnClickListener, DialogInterface.OnCancelListener onCancleListener) {
        try {
            UpgradeDialog ug = new UpgradeDialog(c, R.style.LoginDialog, title, btn1,
                    btn2, onNegetiveBtnClickListener, onPositiveBtnClickListener);
            ug.show();
            // The cancel listener is set after show. This dialog stays cancelable, so the listener
            // fires when it is cancelled, for example with the back key.
            ug.setOnCancelListener(onCancleListener);
        } catch (Exception e) {
        }
    }

    //=======================================================

    /**
     * 预约
     */
    public static void showReserveDialog(Context c, UpdateService.OnDialogClickListener onNegetiveBtnClickListener,
                                         UpdateService.OnDialogClickListener onPositiveBtnClickListener) {
        // The condition amounts to "no dialog, or not showing". A call while one is up is ignored,
        // so the listeners from the first call stay in effect.
        if (reserveDialog == null || ((reserveDialog != null) && !reserveDialog.isShowing())) {
            try {
                reserveDialog = new ReserveDialog(c, R.style.LoginDialog, onNegetiveBtnClickListener, onPositiveBtnClickListener);
                reserveDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设备消息
     */
    public static void showMessageDialog(Context c, String content, String button1Text, String button2Text, UpdateService.OnDialogClickListener button1Listener, UpdateService.OnDialogClickListener button2Listener) {
        // Same one-at-a-time rule as the reserve dialog: a second message while one is open is
        // dropped.
        if (messageDialog == null || ((messageDialog != null) && !messageDialog.isShowing())) {
            try {
                messageDialog = new MessageDialog(c, R.style.LoginDialog, content, button1Text, button2Text, button1Listener, button2Listener);
                messageDialog.show();
            } catch (Exception e) {
            }
        }
    }
    //=======================================================

    /**
     * 设备离线消息
     */
    public static void showDeviceOffLineDialog(Context c, String title, String content, String button1Text, String button2Text, UpdateService.OnDialogClickListener button1Listener, UpdateService.OnDialogClickListener button2Listener) {
        // A second offline notice while one is open is dropped rather than replacing the shown
        // title and text.
        if (deviceOffLineDialog == null || ((deviceOffLineDialog != null) && !deviceOffLineDialog.isShowing())) {
            try {
                deviceOffLineDialog = new DeviceOffLineDialog(c, R.style.LoginDialog, title, content, button1Text, button2Text, button1Listener, button2Listener);
                deviceOffLineDialog.show();
            } catch (Exception e) {
            }
        }
    }
    //=======================================================

    /**
     * 下载提示框
     */
    private static DownloadDialog dd;

    public static void showDownloadingDialog(Context c, String title) {
        // A call made while the dialog is showing dismisses it and then shows a new one with the
        // new title.
        if (dd != null && dd.isShowing()) {// 显示中要更新title的时候dismiss
            try {
                dd.dismiss();
            } catch (Exception e) {
            }
        }
        // Not cancelable, so the back key does not close it; only dismissDownloadingDialog or
        // another call here does.
        dd = new DownloadDialog(c, R.style.LoginDialog, title);
        dd.setCancelable(false);
        dd.show();
    }

    public static void dismissDownloadingDialog() {
        if (dd != null && dd.isShowing()) {
            try {
                dd.dismiss();
                dd.setCancelable(false);
            } catch (Exception e) {
            } finally {
                // dd is cleared in finally even if dismiss throws, so the next
                // showDownloadingDialog always builds a fresh dialog.
                dd = null;
            }

        }
    }

    /**
     * Has an effect only when dd was hidden without this class clearing it; after
     * dismissDownloadingDialog, dd is null and nothing is shown.
     */
    public static void reShowDownloadingDialog() {
        if (dd != null && !dd.isShowing()) {
            dd.show();
        }
    }

    /**
     * Progress sent while the dialog is hidden or gone is dropped, not stored for a later reShow.
     */
    public static void updateDownloadingDialog(int progress, String progressStr) {
        if (dd != null && dd.isShowing()) {
            dd.updateProgress(progress, progressStr);
        }
    }
}
