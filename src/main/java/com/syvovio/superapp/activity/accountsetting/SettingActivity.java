/*
 * Settings screen with two notification toggles persisted in SharedPreferences, account actions
 * (change password, change phone, log out) shown only while logged in, links to sub-pages, and a
 * manual app-update check. Updates go through the shared UpdateService instance: this activity
 * gives it a config, a main handler and a result listener; the listener turns a fetched UpdateInfo
 * into RESULT_* messages, and MyHandler turns both those and the service's MSG_* messages into
 * dialogs. A download starts only when RESULT_DOWNLOAD_NOW reaches the handler, either straight
 * from the upgrade dialog on Wi-Fi or after the mobile-data warning.
 */
package com.syvovio.superapp.activity.accountsetting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.activity.ModifyPhoneActivity;
import com.syvovio.superapp.activity.register.ResetPassword;
import com.syvovio.superapp.gesture.common.AppUtil;
import com.syvovio.superapp.upgrade.DownloadDialog;
import com.syvovio.superapp.upgrade.UpdateInfo;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.upgrade.UpgradeResultListener;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.LogoutDialog;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.CommonUtil;
import com.syvovio.superapp.widget.DialogUtil;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;
import com.elvalio.net.utility.Cst;

import java.lang.ref.WeakReference;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ToggleButton faultMessageToggle;

    private ToggleButton smartMessageToggle;

    private SharedPreferences isReceiveMessage;
    private SharedPreferences.Editor edit;

    private TextView phoneNum;

    private UpdateService updateService;
    /**
     * Message codes posted by this activity; they arrive in the same MyHandler switch as
     * UpdateService's MSG_* codes, so their values must not equal any of those.
     */
    private static final int RESULT_NEED_UPGRADE = 100;
    private static final int RESULT_NO_NEED_UPGRADE = 200;
    private static final int RESULT_GET_FAILED = 300;
    private static final int RESULT_DOWNLOAD_NOW = 400;

    private TextView tv_quit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Forced checking is off; update info is fetched from Cst.UPGRADE_URL.
        UpdateService.UpdateConfig updateConfig = new UpdateService.UpdateConfig(this)
                .setForceCheckUpdate(false)
                .setUpdateInfoUrl(Cst.UPGRADE_URL);
        updateService = UpdateService.getInstance();
        // handler is already built here because field initializers run before onCreate, so the
        // service gets a live handler before init and initUpdate are called.
        updateService.setMainHandler(handler);
        updateService.init(updateConfig);
        updateService.initUpdate();
        updateService.setUpgradeStatusListener(listener);
        findViewById(R.id.receive_message).setOnClickListener(this);
        findViewById(R.id.about_layout).setOnClickListener(this);
        findViewById(R.id.resetpsw).setOnClickListener(this);
        findViewById(R.id.phone_edit).setOnClickListener(this);
        findViewById(R.id.product_specification_back).setOnClickListener(this);
        findViewById(R.id.ll_software_update).setOnClickListener(this);
        findViewById(R.id.ll_clear_cache).setOnClickListener(this);
        tv_quit = (TextView) findViewById(R.id.tv_quit);
        tv_quit.setOnClickListener(this);
        TextView tv_software_version = (TextView) findViewById(R.id.tv_software_version);
        tv_software_version.setText(AppInfo.getVersionName());

        faultMessageToggle = (ToggleButton) findViewById(R.id.fault_message_toggle);
        smartMessageToggle = (ToggleButton) findViewById(R.id.smart_message_toggle);
        // Both toggles default to on when nothing is stored yet. Their state is written back in
        // onPause and onDestroy.
        isReceiveMessage = getSharedPreferences("isReceiveMessage", MODE_PRIVATE);
        faultMessageToggle.setChecked(isReceiveMessage.getBoolean("faultMessage", true));
        smartMessageToggle.setChecked(isReceiveMessage.getBoolean("smartMessage", true));
        phoneNum = (TextView) findViewById(R.id.phone_num);
        // Must come after tv_quit and phoneNum are assigned, since checkLoginStatus changes both.
        checkLoginStatus();
    }

    /**
     * Installed versionCode, compared with the server's version in the listener; returns 0 if the
     * package lookup fails, in which case any positive numeric server version counts as newer.
     */
    private int getVersionCode() {
        int versionCode = 0;
        if (this != null) {
            try {
                PackageManager pm = this.getPackageManager();
                PackageInfo pkgInfo = pm.getPackageInfo(this.getPackageName(), 0);
                versionCode = pkgInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    /**
     * Installed versionName for the already-latest dialog; an empty string if the lookup fails.
     */
    private String getVersionDesc() {
        String versionName = "";
        if (this != null) {
            try {
                PackageManager pm = this.getPackageManager();
                PackageInfo pkgInfo = pm.getPackageInfo(this.getPackageName(), 0);
                versionName = pkgInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * Warns that the device is on mobile data before downloading; only the second listener is set,
     * and it posts RESULT_DOWNLOAD_NOW so the download starts from the handler exactly as on the
     * Wi-Fi path.
     */
    public void notWifiDownloadTips() {
        String title = getString(R.string.networke_status_mobile);
        String b1 = getString(R.string.update_ver_later_new);
        String b2 = getString(R.string.upadte_ver_not_wifi);
        DialogUtil.showNeedUpgradeDialog(this, title, b1, b2, null, new UpdateService.OnDialogClickListener() {
            @Override
            public void onClick() {
                handler.sendMessage(handler.obtainMessage(RESULT_DOWNLOAD_NOW));
            }
        });
    }

    /**
     * MyHandler holds only a weak reference to this activity, so queued messages do not keep it
     * alive, and messages arriving after it is collected are ignored.
     */
    private Handler handler = new MyHandler(this);

    /**
     * Called by UpdateService after a check. Both callbacks dismiss the progress dialog first and
     * build no dialogs themselves; they post to handler, so every update dialog comes from
     * handleMessage.
     */
    private UpgradeResultListener listener = new UpgradeResultListener() {

        @Override
        public void onResultFailed() {
            dismissProgressDialog();
            handler.sendMessage(handler.obtainMessage(RESULT_GET_FAILED));
        }

        @Override
        public void onResult(UpdateInfo updateInfo) {
            Message msg = null;
            dismissProgressDialog();
            // The server version must be all digits to be compared: "105" against an installed
            // versionCode of 104 posts RESULT_NEED_UPGRADE with the UpdateInfo as obj, "104" posts
            // RESULT_NO_NEED_UPGRADE, and a null info or a value like "1.0.5" posts nothing.
            if (updateInfo != null && updateInfo.getVersion().matches("[0-9]+")) {
                int newVersion = Integer.parseInt(updateInfo.getVersion());
                if (newVersion > getVersionCode()) {
                    msg = handler.obtainMessage(RESULT_NEED_UPGRADE);
                    msg.obj = updateInfo;
                } else {
                    msg = handler.obtainMessage(RESULT_NO_NEED_UPGRADE);
                }
            }
            if (msg != null)
                handler.sendMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        Hostat.getInstance(this).pageviewStartWithName("setting_page");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Hostat.getInstance(this).pageviewEndWithName("setting_page");
        // Toggle states are saved on every pause, so changes persist even when onDestroy is not
        // reached.
        saveToggleStatus();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        saveToggleStatus();
        // UpdateService is a shared instance that stays after this screen closes; its downloading
        // and running flags are reset and the listener cleared so later results do not call back
        // into this destroyed activity.
        updateService.resetDownloading();
        updateService.resetRunning();
        updateService.setUpgradeStatusListener(null);
        super.onDestroy();
    }

    /**
     * Writes both toggles under the same keys onCreate reads; commit writes synchronously on the
     * calling thread.
     */
    private void saveToggleStatus() {
        edit = isReceiveMessage.edit();
        edit.putBoolean("faultMessage", faultMessageToggle.isChecked());
        edit.putBoolean("smartMessage", smartMessageToggle.isChecked());
        edit.commit();
    }

    private void checkUpdate() {
        if (updateService != null) {
            // While a download is in progress, the existing download dialog is shown again instead
            // of starting another check.
            if (updateService.isDownloading()) {
                DialogUtil.reShowDownloadingDialog();
            } else {
                showProgressDialog();
                // The progress dialog is closed after 5000 ms even if the listener never answers;
                // if the listener answers sooner, it has already closed it.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                }, 5000);
                updateService.checkUpdate();
            }
        }
    }

    /**
     * Static so it holds no implicit reference to the activity; it runs on the looper of the
     * thread that built the activity, where all update dialogs are shown.
     */
    static class MyHandler extends Handler {
        WeakReference<SettingActivity> mActivityReference;

        MyHandler(SettingActivity activity) {
            mActivityReference = new WeakReference<SettingActivity>(activity);
        }

        @Override
        public void handleMessage(
                Message msg) {
            // A null referent means the activity has been collected, and the message is dropped.
            final SettingActivity activity = mActivityReference.get();
            if (activity != null) {
                String title;
                String b1;
                String verName = "";
                try {
                    PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    verName = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case UpdateService.MSG_GET_UPDATE_APK: {
                        DialogUtil.dismissDownloadingDialog();
                        if (activity.getString(R.string.upgrade_download_success) != null) {
                        }
                    }
                    break;
                    case UpdateService.MSG_GET_UPDATE_APK_FAILED: {
                        DialogUtil.dismissDownloadingDialog();
                        title = activity.getString(R.string.upgrade_get_apk_failed);
                        b1 = activity.getString(R.string.suer_food);
                        DialogUtil.showNeedUpgradeDialog(activity, title, b1, null, null, null);
                    }
                    break;
                    case UpdateService.MSG_NO_VALID_STORAGE: {
                        if (activity.getString(R.string.upgrade_no_more_space) != null) {
                            DialogUtil.dismissDownloadingDialog();
                            title = activity.getString(R.string.upgrade_no_more_space);
                            b1 = activity.getString(R.string.suer_food);
                            DialogUtil.showNeedUpgradeDialog(activity, title, b1, null, null, null);
                        }
                    }
                    break;
                    case UpdateService.MSG_START_DOWNLOADING: {
                        // The download dialog titles itself (Wi-Fi or mobile download).
                        DialogUtil.showDownloadingDialog(activity, (DownloadDialog.OnStopListener) null);
                    }
                    break;
                    case UpdateService.MSG_HAS_NEW_VERSION: {
                        if (activity.getString(R.string.upgrade_has_new_version) != null) {
                        }
                    }
                    break;
                    case UpdateService.MSG_THE_LATEST_VERSION: {
                        String ver = activity.getString(R.string.upgrade_the_latest_version);
                        if (ver + " " + verName != null) {
                        }
                    }
                    break;
                    // A failure reported by the service and RESULT_GET_FAILED from the listener's
                    // onResultFailed show the same one-button dialog.
                    case UpdateService.MSG_GET_UPDATE_INFO_FAILED:
                    case RESULT_GET_FAILED: {
                        title = activity.getString(R.string.get_update_ver_failed);
                        b1 = activity.getString(R.string.update_ver_know_new);
                        DialogUtil.showNeedUpgradeDialog(activity, title, b1, null, null, null);
                    }
                    break;
                    case UpdateService.MSG_DOWNLOAD_STEP: {
                        // arg1 carries the percent, obj the downloaded and total sizes (String[2]).
                        int downloadCount = msg.arg1;
                        // If obj is not a String[], an empty two-slot array is used, so both size
                        // labels are passed as null instead of the cast failing.
                        String[] size = msg.obj instanceof String[] ? (String[]) msg.obj : new String[2];
                        DialogUtil.updateDownloadingDialog(downloadCount, size[0], size[1]);
                    }
                    break;
                    case UpdateService.MSG_INIT_HAS_NEW_VERSION: {
                        // Only sends a broadcast with this action; no dialog is shown.
                        activity.sendBroadcast(new Intent("com.syvovio.ssc.cookbook.HAS_NEW_VERSION"));
                    }
                    break;
                    case RESULT_NEED_UPGRADE:
                        // obj is the UpdateInfo attached by the listener. Update grade "0" labels
                        // the first button as quit, and its click ends the process with
                        // System.exit(1); any other grade gets a later label whose click runs no
                        // code.
                        final UpdateInfo updateInfo = (UpdateInfo) msg.obj;
                        String quitText = activity.getString(updateInfo.getUpdateGrade().equals("0") ? R.string.update_ver_quit : R.string.update_ver_later_new);
                        title = activity.getString(R.string.update_version_has_new);
                        b1 = activity.getString(R.string.update_ver_now_new);
                        String content = activity.getString(R.string.update_version_has_new);
                        DialogUtil.showNeedUpgradeDialog(activity, content, quitText, b1, new UpdateService.OnDialogClickListener() {

                            @Override
                            public void onClick() {
                                if (updateInfo.getUpdateGrade().equals("0")) {
                                    System.exit(1);
                                }
                            }
                        }, new UpdateService.OnDialogClickListener() {

                            @Override
                            public void onClick() {
                                // On Wi-Fi the download starts at once through
                                // RESULT_DOWNLOAD_NOW; on any other network status,
                                // notWifiDownloadTips asks first and its confirm posts the same
                                // message.
                                if (NetworkStatus.WIFI == NetworkStatusManager.getInstance().getNetworkStatus()) {
                                    activity.handler.sendMessage(activity.handler.obtainMessage(RESULT_DOWNLOAD_NOW));
                                } else {
                                    activity.notWifiDownloadTips();
                                }
                            }
                        });
                        break;
                    case RESULT_NO_NEED_UPGRADE: {
                        String f = activity.getString(R.string.update_ver_latest_new);
                        // The installed versionName is filled into the update_ver_latest_new
                        // format string.
                        String ver = String.format(f, String.valueOf(activity.getVersionDesc()));
                        if (ver != null) {
                            b1 = activity.getString(R.string.update_ver_know_new);
                            DialogUtil.showNeedUpgradeDialog(activity, ver, b1, null, null, null);
                        }
                    }
                    break;
                    // The only place a download begins; both the Wi-Fi path and the mobile-data
                    // confirmation end here.
                    case RESULT_DOWNLOAD_NOW:
                        activity.updateService.downloadNewApk();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Shows or hides the account section from UserCenter's status. With ON_LIEN, the quit view
     * appears and the stored phone goes through CommonUtil.secrecyPhoneNumber with 3, 7 and "*"
     * before display. Any other status hides the account title, password reset, phone edit and
     * quit views, so their click cases cannot be reached.
     */
    private void checkLoginStatus() {
        UserCenter.STATUS status = UserCenter.getStatus();
        switch (status) {
            case ON_LIEN: {
                tv_quit.setVisibility(View.VISIBLE);
                String pn = UserCenter.getInstance().getUserInfo().getPhone();
                phoneNum.setText(CommonUtil.secrecyPhoneNumber(pn, 3, 7, "*"));
            }
            break;
            default: {
                findViewById(R.id.account_title).setVisibility(View.GONE);
                findViewById(R.id.resetpsw).setVisibility(View.GONE);
                findViewById(R.id.phone_edit).setVisibility(View.GONE);
                tv_quit.setVisibility(View.GONE);
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent itent;
        switch (v.getId()) {
            case R.id.resetpsw: {
                Hostat.getInstance(this).logEvent("modifypsw", "modifypsw_event");
                Intent it = new Intent();
                it.setClass(this, ResetPassword.class);
                startActivity(it);
            }
            break;
            case R.id.phone_edit:
                // Passes the current phone to ModifyPhoneActivity and finishes this screen, which,
                // unlike the other links, is not kept on the back stack.
                Intent intent = new Intent(this, ModifyPhoneActivity.class);
                intent.putExtra("phone", UserCenter.getInstance().getUserInfo().getPhone());
                startActivity(intent);
                finish();
                break;
            case R.id.product_specification_back:
                this.finish();
                break;
            case R.id.receive_message:
                itent = new Intent(this, IsReceiveMessageActivity.class);
                this.startActivity(itent);
                break;
            case R.id.about_layout:
                itent = new Intent(this, AboutUsActivity.class);
                this.startActivity(itent);
                break;
            case R.id.ll_software_update:
                checkUpdate();
                break;
            case R.id.tv_quit: {
                // The event is logged on tap, but logout happens only after the user confirms the
                // fixed prompt.
                Hostat.getInstance(this).logEvent("logout", "logout_event");
                DialogUtil.confirmDialog(this, "确定退出当前账号？", "确定退出", new LogoutDialog.OnRegistFinished() {
                    @Override
                    public void logout() {
                        // After loginOut the current account is read again; if one is still
                        // recorded it is passed to LoginUtil.hasLogin with false. The
                        // forget-password flag is then cleared and the screen closed.
                        UserCenter.getInstance().loginOut();
                        String temp = UserCenter.getInstance().getcurAccount();
                        if (temp != null)
                            LoginUtil.hasLogin(temp, SettingActivity.this, false);
                        AppUtil.setforgetPass(SettingActivity.this, false);
                        tv_quit.setVisibility(View.GONE);
                        finish();
                    }
                });
            }
            break;
            default:
                break;
        }
    }


}
