/*
 * Static helpers that build, show and close the app's toasts and dialogs, each dialog made from
 * the caller's context with a fixed theme or none. Most dialogs are kept in static fields so later
 * calls can test isShowing, skip a duplicate or dismiss the one on screen. The message,
 * device-offline and reserve helpers are single-instance and refuse a new dialog while the old one
 * shows. The scan, bind and input helpers simply overwrite their field on each call. The download
 * dialog is driven through one shared field by a show, update, reshow and dismiss sequence.
 */
package com.syvovio.superapp.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.Toast;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.ConfigNetworkDialog;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceBindedDialog;
import com.syvovio.superapp.binddevice.activity.firstbind.ManualConnectDialog;
import com.syvovio.superapp.binddevice.activity.firstbind.SetDevicePasswordDialog;
import com.syvovio.superapp.binddevice.activity.firstbind.ShareBindedDialog;
import com.syvovio.superapp.binddevice.activity.firstbind.ShareUnbindDialog;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.view.CommonTipsDialog;
import com.syvovio.superapp.binddevice.view.GatewayHasHoundDialog;
import com.syvovio.superapp.binddevice.view.InputDialog;
import com.syvovio.superapp.binddevice.view.InputSecretKeyDialog;
import com.syvovio.superapp.binddevice.view.UpdateTipsDialog;
import com.syvovio.superapp.upgrade.DownloadDialog;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.usercenter.ButtonHorizontalDialog;
import com.syvovio.superapp.usercenter.LogoutDialog;
import com.syvovio.superapp.usercenter.ScanDialog;
import com.syvovio.superapp.usercenter.ScanWithImgDialog;
import com.syvovio.superapp.usercenter.ScanWithLeftAndRightDialog;
import com.syvovio.superapp.utility.LoginWaitDialog;

import java.util.List;

/**
 * 对话框样式统一管理工具
 */
public class DialogUtil {

    /**
     * Shared by the download helpers: showDownloadingDialog toggles it, updateDownloadingDialog
     * writes progress to it while it shows, reShowDownloadingDialog brings back a hidden one, and
     * only dismissDownloadingDialog sets it back to null.
     */
    private static DownloadDialog downloadDialog;

    /**
     * Guard for showMessageDialog: while this instance is showing, further requests are dropped.
     */
    static MessageDialog messageDialog;

    /** The last upgrade question shown, for cancelNeedUpgradeDialog. */
    static MessageDialog needUpgradeDialog;

    /**
     * Set by showDeviceOffLineDialog and read by dissmissDeviceOffLineDialog; it is never cleared
     * here, so it may point to a dialog already dismissed.
     */
    static DeviceOffLineDialog deviceOffLineDialog;

    /**
     * Guard for showReserveDialog, like messageDialog; no method here dismisses it.
     */
    static ReserveDialog reserveDialog;

    /**
     * Public references to the latest dialog of each kind; each show call below replaces its
     * reference, and code outside this class can reach them.
     */
    public static ScanWithLeftAndRightDialog scLeftAndRightlg;

    /**
     * Cleared only by dissMissConfigNetworkDialog.
     */
    public static ConfigNetworkDialog configNetworkDialog;

    public static ManualConnectDialog manualConnectDialog;

    public static SetDevicePasswordDialog setDevicePasswordDialog;

    public static DeviceBindedDialog deviceBindedDialog;

    public static ShareBindedDialog shareBindedDialog;

    public static ShareUnbindDialog shareUnbindDialog;

    public static InputDialog inputDialog;

    public static InputSecretKeyDialog inputSecretKeyDialog;

    public static GatewayHasHoundDialog gatewayHasHoundDialog;

    public static ButtonHorizontalDialog dh;

    /**
     * The only one of these that its helper dismisses before replacing: scanDialog closes a
     * showing predecessor first.
     */
    public static ScanDialog lg;

    public static ScanWithImgDialog scimglg;

    /**
     * The resource-id toast uses the short duration, while the String overload below uses the long
     * one.
     */
    public static void showToast(Context context, int resId) {

        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {

        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Not stored in any field, so each call builds an independent LogoutDialog that nothing in
     * this class can close later.
     */
    public static void confirmDialog(Context context, String left, String right, LogoutDialog.OnRegistFinished listener) {
        LogoutDialog dialog = new LogoutDialog(context, R.style.LoginDialog);
        dialog.setFinish(listener);
        dialog.setMsg(left, right);
        dialog.show();
    }

    public static void showReserveDialog(Context mActivity, UpdateService.OnDialogClickListener left, UpdateService.OnDialogClickListener right) {
        // If a reserve dialog is already up, the call returns without showing anything, so the new
        // listeners are dropped, not queued.
        if (reserveDialog != null && reserveDialog.isShowing()) {
            return;
        }
        // Exceptions from building or showing are swallowed; if show() throws, the field still
        // holds the new unshown dialog, and the next call goes ahead because isShowing is false.
        try {
            reserveDialog = new ReserveDialog(mActivity, R.style.LoginDialog, left, right);
            reserveDialog.show();
        } catch (Exception e) {

        }

    }

    /**
     * @desc 信息对话框
     */
    public static void showMessageDialog(Context mActivity, String TipContent, String leftTitle, String rightTitle, UpdateService.OnDialogClickListener left, UpdateService.OnDialogClickListener right) {
        // Same single-instance guard as showReserveDialog; a second message while one shows is
        // silently lost.
        if (messageDialog != null && messageDialog.isShowing()) {
            return;
        }
        try {
            // TipContent becomes the message text; leftTitle and rightTitle label the buttons as
            // MessageDialog.onCreate decides.
            messageDialog = new MessageDialog(mActivity, R.style.messageDialogStyle, TipContent, leftTitle, rightTitle, left, right);
            messageDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * @desc 设备离线对话框
     */
    // The dialog has no picture and every caller passes title first, so the unused
    // deviceImgUrl parameter is gone.
    public static void showDeviceOffLineDialog(Context mActivity, String TitleContent, String ExplainContent, String leftTitle, String rightTitle, UpdateService.OnDialogClickListener left, UpdateService.OnDialogClickListener right) {
        // Same single-instance guard as showMessageDialog.
        if (deviceOffLineDialog != null && deviceOffLineDialog.isShowing()) {
            return;
        }
        try {
            deviceOffLineDialog = new DeviceOffLineDialog(mActivity, R.style.DeviceOffLineDialog, TitleContent, ExplainContent, leftTitle, rightTitle, left, right);
            deviceOffLineDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Only dismisses; the reference stays, and since it is no longer showing, the guard above lets
     * the next offline dialog through.
     */
    public static void dissmissDeviceOffLineDialog() {
        if (deviceOffLineDialog != null && deviceOffLineDialog.isShowing()) {
            deviceOffLineDialog.dismiss();
        }
    }

    /**
     * 下载进度弹框：已显示时关闭，否则新建并显示
     */
    public static void showDownloadingDialog(Context context, DownloadDialog.OnStopListener listener) {
        // Toggle: when the dialog already shows, this call closes it but keeps the reference, so
        // reShowDownloadingDialog can bring that same dialog back.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            try {
                downloadDialog.dismiss();
            } catch (Exception e) {

            }
        } else {
            // A new dialog replaces the field whenever none is showing, including a hidden one, so
            // a dialog hidden by the toggle is dropped here rather than reshown.
            downloadDialog = new DownloadDialog(context, R.style.LoginDialog, listener);
            // The back key and outside touches do not cancel it.
            downloadDialog.setCancelable(false);
            downloadDialog.show();
        }
    }

    /**
     * Shows the download progress again when it was hidden while the download goes on.
     */
    public static void reShowDownloadingDialog() {
        // Acts only on a dialog that exists but is hidden, such as one closed by the toggle; after
        // dismissDownloadingDialog the field is null and this does nothing.
        if (downloadDialog != null && !downloadDialog.isShowing()) {
            try {
                downloadDialog.show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 软件升级提示: the upgrade question with one or two buttons (a null text hides its button).
     * Not cancelable, and a new one may stand on an earlier one.
     */
    public static void showNeedUpgradeDialog(Context context, String title, String btn1, String btn2,
                                             UpdateService.OnDialogClickListener onNegetiveBtnClickListener,
                                             UpdateService.OnDialogClickListener onPositiveBtnClickListener) {
        try {
            MessageDialog dialog = new MessageDialog(context, R.style.messageDialogStyle, title, btn1, btn2,
                    onNegetiveBtnClickListener, onPositiveBtnClickListener);
            // The back key and outside touches cannot close it; a button click or
            // cancelNeedUpgradeDialog has to.
            dialog.setCancelable(false);
            dialog.show();
            // Stored only after show() returns, so a failed show leaves the previous reference in
            // place for cancelNeedUpgradeDialog.
            needUpgradeDialog = dialog;
        } catch (Exception e) {

        }
    }

    /** Closes the last upgrade question shown, if it still stands. */
    public static void cancelNeedUpgradeDialog() {
        if (needUpgradeDialog != null && needUpgradeDialog.isShowing()) {
            needUpgradeDialog.dismiss();
        }
    }

    /**
     * 输错5次密码后的等待提示: the seconds to wait before the next login.
     */
    public static void showLoginWaitDialog(Context context, int time, LoginWaitDialog.OnLoginKnownListener listener) {
        // Neither stored nor guarded, so repeated calls stack dialogs; time goes straight to
        // LoginWaitDialog.
        new LoginWaitDialog(context, R.style.BinderDialog, time, listener).show();
    }

    /**
     * @desc 关闭下载进度弹框
     */
    public static void dismissDownloadingDialog() {
        // Does nothing when the dialog was hidden by the toggle, so that reference survives.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            try {
                downloadDialog.dismiss();
                downloadDialog.setCancelable(false);
            } catch (Exception e) {

            } finally {
                // The finally clears the field even when dismiss throws, which makes
                // reShowDownloadingDialog a no-op until a new dialog is shown.
                downloadDialog = null;
            }
        }
    }

    /**
     * @desc 进度条
     */
    public static void updateDownloadingDialog(int progress, String messageTip, String sizeTip) {
        // Progress is dropped while the dialog is hidden or absent; nothing buffers it for a later
        // reshow.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.updateProgress(progress, messageTip, sizeTip);
        }
    }

    /**
     * 扫码对话框
     *
     * @param title
     * @param message
     * @param listener
     */
    public static void scanDialog(Context context, String title, String message, ScanDialog.OnbtnClickListener listener) {
        // The only scan helper that closes a showing predecessor before replacing the reference.
        if (lg != null && lg.isShowing()) {
            lg.dismiss();
        }

        lg = new ScanDialog(context, R.style.LoginDialog);
        // Listener and texts are set before show so they are in place when the dialog appears.
        lg.setFinish(listener);
        lg.setMsg(title, message);
        lg.show();
    }

    /**
     * 带图片扫码对话框
     *
     * @param title
     * @param message
     * @param listener
     */
    public static void ScanWithImgDialog(Context context, String title, String message, List imgUrl, ScanWithImgDialog.OnBtnWithImgClickListener listener, String click_text, int Animation_type) {
        // No guard: a showing earlier dialog stays on screen and the field moves to the new one.
        scimglg = new ScanWithImgDialog(context, R.style.LoginDialog);
        scimglg.setFinish(listener);
        scimglg.setMsg(title, message, imgUrl, click_text);
        scimglg.setAnimationParameter(Animation_type);
        scimglg.show(20);


    }

    /**
     * 带两个按钮扫码对话框
     *
     * @param title
     * @param message
     * @param listener
     */
    public static void ScanWithLeftAndRightDialog(Context context, String title, String message, String click_text, String leftButton, String rightButton, ScanWithLeftAndRightDialog.OnLeftAndRightbtnClickListener listener) {
        // The listener goes through the constructor here, not setFinish; same
        // replace-without-dismiss rule as ScanWithImgDialog.
        scLeftAndRightlg = new ScanWithLeftAndRightDialog(context, R.style.LoginDialog, listener);
        scLeftAndRightlg.setMsg(title, message, click_text, rightButton, leftButton);
        scLeftAndRightlg.show(20);

    }

    /**
     * 横向两按钮对话框
     *
     * @param title
     * @param message
     * @param listener
     */
    public static void buttonHorizontalDialog(Context context, String title, String message, ButtonHorizontalDialog.OnbtnClickListener1 listener) {
        // Same replace-without-dismiss rule as the scan helpers above.
        dh = new ButtonHorizontalDialog(context, R.style.LoginDialog);
        dh.setFinish(listener);
        dh.setMsg(title, message);
        dh.show();
    }

    /**
     * @param context
     * @param message
     * @param listener
     */
    public static void ConfigNetworkDialog(Context context, String title, String message, String leftBtnContent, String rightBtnContent, String image_url, ConfigNetworkDialog.OnConfigNetworkDialogbtnClickListener listener) {
        // Replaces the field without closing a showing predecessor, so dissMissConfigNetworkDialog
        // reaches only the newest one.
        configNetworkDialog = new ConfigNetworkDialog(context, R.style.LoginDialog, title, message, leftBtnContent, rightBtnContent, image_url);
        configNetworkDialog.setListener(listener);
        configNetworkDialog.show();
    }

    /**
     * 关闭 ConfigNetworkDialog
     */
    public static void dissMissConfigNetworkDialog() {
        if (configNetworkDialog != null && configNetworkDialog.isShowing()) {
            Context context = configNetworkDialog.getContext();
            // The cast assumes the dialog's context is a ContextWrapper; getBaseContext unwraps
            // one layer to find the Activity the dialog was made with.
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                // When that activity is finishing or destroyed, dismiss is skipped and only the
                // reference is dropped.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    configNetworkDialog = null;
                    return;
                }
            }
            configNetworkDialog.dismiss();
            // Clearing after dismiss makes a second call do nothing.
            configNetworkDialog = null;

        }
    }

    /**
     * 配网相关               start
     */
    public static void SetDevicePasswordDialog(Context context, boolean plate_form, String title, String message, String leftButton, String rightButton, SetDevicePasswordDialog.OnSetDevicePasswordbtnClickListener listener) {
        // Full-screen style; the listener is handed both to the constructor and to setListener
        // below.
        setDevicePasswordDialog = new SetDevicePasswordDialog(context, R.style.Dialog_Fullscreen, plate_form, title, message, leftButton, rightButton, listener);

        setDevicePasswordDialog.setListener(listener);
        setDevicePasswordDialog.show();
    }

    /**
     * 关闭 SetDevicePasswordDialog
     */
    public static void dissMissSetDevicePasswordDialog() {
        // Acts only while showing; a dialog closed some other way keeps its reference until the
        // next SetDevicePasswordDialog call replaces it.
        if (setDevicePasswordDialog != null && setDevicePasswordDialog.isShowing()) {
            setDevicePasswordDialog.dismiss();
            setDevicePasswordDialog = null;
        }
    }

    /**
     * @param context
     * @param message
     * @param listener
     */
    public static void ManualConnectDialog(Context context, String title, String message, String leftBtnContent, String rightBtnContent, String image_url, String ssid, String pwd, ManualConnectDialog.OnManualConnectbtnClickListener listener) {
        manualConnectDialog = new ManualConnectDialog(context, R.style.LoginDialog, title, message, leftBtnContent, rightBtnContent, image_url);
        // The Wi-Fi name and password are set on the dialog before show().
        manualConnectDialog.setSsid(ssid, pwd);
        manualConnectDialog.setListener(listener);
        manualConnectDialog.show();
    }

    /**
     * 关闭 ManualConnectDialog
     */
    public static void dissMissManualConnectDialog() {
        // Same rule as dissMissSetDevicePasswordDialog: only a showing dialog is dismissed and
        // forgotten.
        if (manualConnectDialog != null && manualConnectDialog.isShowing()) {
            manualConnectDialog.dismiss();
            manualConnectDialog = null;
        }
    }

    /**
     * 配网相关               end
     */

    /**
     * 设备已绑定弹窗
     *
     * @param context
     * @param knownListener
     */
    public static void showDeviceBindedDialog(Context context,String message, DeviceBindedDialog.OnKnownListener knownListener) {
        // The bind and share dialogs are stored, but no method here reads or clears these fields.
        deviceBindedDialog = new DeviceBindedDialog(context, R.style.BinderDialog,message, knownListener);
        deviceBindedDialog.show();
    }

    /**
     * 共享设备已绑定弹窗
     *
     * @param context
     * @param knownListener
     */
    public static void showShareBindedDialog(Context context, String message, ShareBindedDialog.OnShareKnownListener knownListener) {
        shareBindedDialog = new ShareBindedDialog(context, R.style.BinderDialog, message, knownListener);
        shareBindedDialog.show();
    }

    /**
     * 共享设备解绑弹窗
     *
     * @param context
     * @param shareRefreshListener
     */
    public static void showShareUnbindDialog(Context context, ShareUnbindDialog.OnShareRefreshListener shareRefreshListener) {
        shareUnbindDialog = new ShareUnbindDialog(context, R.style.BinderDialog, shareRefreshListener);
        shareUnbindDialog.show();
    }

    /**
     * 输入对话框
     *
     * @param context
     * @param title
     * @param admin
     * @param invite
     * @param listener
     */
    public static void showInputDialog(Context context, String title, String admin, String invite, String menber, InputDialog.ConfirmDialogListener listener) {
        // InputDialog and the helpers below take no theme id, unlike the dialogs above.
        inputDialog = new InputDialog(context, title, admin, invite, menber, listener);
        inputDialog.show();
    }

    /**
     * 输入秘钥
     *
     * @param activity
     * @param title
     */
    public static void showInputSecretKeyDialog(BaseActivity activity, String title) {
        // Needs a BaseActivity rather than any Context.
        inputSecretKeyDialog = new InputSecretKeyDialog(activity, title);
        inputSecretKeyDialog.show();
    }

    /**
     * 通用提示
     *
     * @param context
     * @param title
     * @param content
     * @param btnContent
     * @param callback
     */
    public static void showCommonTipsDialog(Context context, String title, String content, String btnContent, CommonTipsDialog.EnsureCallback callback) {
        // Kept only in a local, so callers cannot dismiss it through this class.
        CommonTipsDialog dialog = new CommonTipsDialog(context, title, content, btnContent, callback);
        dialog.show();
    }

    /**
     * @param context       上下文对象
     * @param isForceUpdate 是否强制更新
     * @param title         标题
     * @param message       内容
     * @param hint          底部提示文字
     * @param version       更新版本号
     * @param callback      回调
     */
    public static void showUpdateTipsDialog(Context context, boolean isForceUpdate, String title,
                                            String message, String hint, String version,  String leftButton, String rightButton,UpdateTipsDialog.EnsureCallback callback) {
        // Also local; every text and the force flag go through the constructor, and nothing is set
        // after it.
        UpdateTipsDialog dialog = new UpdateTipsDialog(context, isForceUpdate, title, message, hint, version,leftButton,rightButton,  callback);
        dialog.show();
    }

    /**
     * 网关已绑定
     *
     * @param context
     */
    public static void showGatewayHasHoundDialog(Context context, String tips) {
        // Stored, but never read in this class.
        gatewayHasHoundDialog = new GatewayHasHoundDialog(context, tips);
        gatewayHasHoundDialog.show();
    }

    /**
     * 快捷方式创建提示Dialog
     * @param context
     * @param callback
     */
    public static void showShortcutCreateTips(Context context, ShortcutCreateTips.OnCancelListener callback) {
        // Local; the callback is the OnCancelListener type declared by ShortcutCreateTips.
        ShortcutCreateTips dialog = new ShortcutCreateTips(context, callback);
        dialog.show();
    }
}
