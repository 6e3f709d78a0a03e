/*
 * Checks a server for a newer app build, downloads its APK into the external cache, verifies it by
 * MD5 and starts the system installer. One lazily created instance holds the last UpdateInfo, the
 * verified apkPath and the open HttpURLConnection, so calls have an order: checkUpdate or
 * initUpdate fills updateInfo, downloadNewApk or isApkDownloaded sets apkPath, and installApk uses
 * it. Results reach the UI as Message codes on the Handler given to setMainHandler. Check results
 * also go to an optional UpgradeResultListener. Each download runs on a new background thread
 * tracked by the volatile mDownloading flag.
 */
package com.syvovio.superapp.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.MD5Tools;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.Character.UnicodeBlock;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.json.JSONObject;

public final class UpdateService {

    private static final String TAG = "UpdateService";

    /**
     * Set by each downloadNewApk call; while true, the download path sends no Handler messages at
     * all, progress and failures included.
     */
    private boolean mIsSilence;

    /**
     * Message.what codes for mainHandler: MSG_INIT_HAS_NEW_VERSION carries the UpdateInfo in obj,
     * MSG_GET_UPDATE_APK a Boolean, and MSG_DOWNLOAD_STEP the percent in arg1 and a String[] of
     * sizes in obj.
     */
    public final static int MSG_GET_UPDATE_INFO = 0x01;
    public final static int MSG_GET_UPDATE_APK = 0x02;
    public final static int MSG_GET_UPDATE_APK_FAILED = 0x03;
    public final static int MSG_NO_VALID_STORAGE = 0x04;
    public final static int MSG_START_DOWNLOADING = 0x05;
    private final static int MSG_INVALID_APK_FILE = 0x06;
    public final static int MSG_HAS_NEW_VERSION = 0x07;
    public final static int MSG_THE_LATEST_VERSION = 0x08;
    public final static int MSG_GET_UPDATE_INFO_FAILED = 0x09;
    public final static int MSG_DOWNLOAD_STEP = 0x0A;   // 下载进度
    public final static int MSG_INIT_HAS_NEW_VERSION = 0x0B;

    /**
     * Holds the last successful server answer; getApkFileStoragePath, isApkDownloaded and the
     * download thread all dereference it, so a completed check must come first.
     */
    private UpdateInfo updateInfo;

    private Context mContext;

    /**
     * Set only after the file's MD5 matches the server check code; installApk opens this path.
     */
    private String apkPath;

    private Handler mainHandler;

    private static UpdateService updateService;

    private UpdateConfig updateConfig;

    private UpgradeResultListener upgradeStatusListener;

    /**
     * Volatile because the download thread clears it while UI code polls isDownloading.
     */
    private volatile boolean mDownloading;

    private volatile boolean mRunning;

    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    private UpdateService(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The context matters only on first creation; later calls return the existing instance
     * whatever they pass.
     */
    public synchronized static UpdateService getInstance(Context mContext) {
        if(updateService == null) {
            updateService = new UpdateService(mContext);
        }
        return updateService;
    }

    /** getInstance(Context) for callers that hand the context over in init(UpdateConfig). */
    public static UpdateService getInstance() {
        // With no instance yet, this creates one with a null context, so init must run before
        // anything touches mContext.
        return getInstance(null);
    }

    public synchronized void init(UpdateConfig config) {
        this.updateConfig = config;
        // Keeps the application context, not the caller's, and replaces any context given to
        // getInstance.
        this.mContext = config.context.getApplicationContext();
    }

    public void setUpgradeStatusListener(UpgradeResultListener listener) {
        this.upgradeStatusListener = listener;
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    public void resetDownloading() {
        mDownloading = false;
    }

    public void resetRunning() {
        mRunning = false;
    }

    public void downloadNewApk() {
        downloadNewApk(false);
    }

    public synchronized void initUpdate(){
        // The check fails before any request, since the response callback posts to this handler.
        if(mainHandler == null) throw new IllegalArgumentException("mainHandler is null");
        getUpdateInfo(true);
    }

    public synchronized void checkUpdate() {
        if(mainHandler == null) throw new IllegalArgumentException("mainHandler is null");
        getUpdateInfo(false);
    }

    /**
     * Posts a type-0 JSON request and handles the reply asynchronously in HttpNetWork callbacks;
     * isInit marks the startup check, which stays quiet when the app is already current.
     */
    private void getUpdateInfo(boolean isInit){

        JSONObject jsonObject = JsonUtil.getJsonObject();
        JsonUtil.put(jsonObject, "type", "0");
        // The listener hears a check the user asked for, and the first one only when the config
        // forces it.
        final UpgradeResultListener listener = !isInit || (updateConfig != null && updateConfig.forceCheckUpdate)
                ? upgradeStatusListener : null;
        mRunning = true;
        // A configured updateInfoUrl wins; otherwise the built-in default address is used.
        String url = updateConfig != null && updateConfig.updateInfoUrl != null ? updateConfig.updateInfoUrl
                : "https://appserver.example/security/saserver/clientservice/installPackage";
        HttpNetWork.getInstance().requestData(url, jsonObject,
                    response -> {
                        mRunning = false;
                        HttpUpdateResponse httpResponse = JsonUtil.fromJson(response.toString(), HttpUpdateResponse.class);
                        HmLogUtil.d(TAG, "getUpdateInfo 获取app升级信息: " + httpResponse.getData());
                        // Any code other than "1000" counts as failure: the listener hears it, and
                        // updateInfo keeps its previous value.
                        if (!httpResponse.getCode().equals("1000")) {
                            if (listener != null) listener.onResultFailed();
                            return;
                        }
                        updateInfo = httpResponse.getData();
                        // The listener gets the info even when it is null or its version is not
                        // numeric.
                        if (listener != null) listener.onResult(updateInfo);
                            // Only an all-digit version is compared with the installed code: "105"
                            // against 104 sends MSG_INIT_HAS_NEW_VERSION on both kinds of check,
                            // while "1.0.5" or "" sends nothing.
                            if(updateInfo != null && updateInfo.getVersion().matches("[0-9]+")) {
                                if(Integer.parseInt(updateInfo.getVersion()) > AppInfo.getVersionCode()) {
                                    Message msg = mainHandler.obtainMessage(MSG_INIT_HAS_NEW_VERSION);
                                    msg.obj = updateInfo;
                                    mainHandler.sendMessage(msg);
                                }else{
                                    // Only a check the user started reports being up to date.
                                    if(!isInit) {
                                        Message msg = mainHandler.obtainMessage(MSG_THE_LATEST_VERSION);
                                        mainHandler.sendMessage(msg);
                                    }
                                }
                            }
                    },
                    error -> {
                        mRunning = false;
                        HmLogUtil.d(TAG, "getUpdateInfo 获取app升级信息 error "+ error);
                        if (listener != null) listener.onResultFailed();
                    });
    }

    public boolean isApkDownloaded() {
        // Recomputes the path from updateInfo and compares the file's MD5 with the check code,
        // ignoring case. Any exception is logged and yields false, and a match stores apkPath for
        // installApk.
        try {
            String apkPath = getApkFileStoragePath();
            if (!TextUtils.isEmpty(apkPath)) {
                File file = new File(apkPath);
                if (file.exists()) {
                    String md5 = MD5Tools.getFileMD5String(file);
                    if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(updateInfo.getCheckCode())) {
                        this.apkPath = apkPath;
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            HmLogUtil.e(TAG, e, "isApkDownloaded error");
        }
        return false;

    }

    /**
     * 下载并缓存新版本
     */
    public void downloadNewApk(boolean silence) {
        // Kept in a field rather than passed down, because writeInputStreamToStorage reads it too.
        this.mIsSilence = silence;
        HmLogUtil.d(TAG, "downloadNewApk silence: " + silence);
        // Set before the thread starts, so isDownloading reports true right after this call
        // returns.
        mDownloading = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    download();
                } finally {
                    // Cleared in finally, so an exception escaping download() does not leave the
                    // service marked busy.
                    mDownloading = false;
                }
            }

            private void download() {
                String apkPath = getApkFileStoragePath();
                HmLogUtil.d(TAG, "downloadNewApk: apk path=" + apkPath);
                // An empty path only comes from getApkFileStoragePath rejecting the name or
                // failing, which ends in MSG_NO_VALID_STORAGE.
                if (!TextUtils.isEmpty(apkPath)) {
                    // 判断是否已有下载过的apk
                    File f = new File(apkPath);
                    // A file from an earlier run is reused only if its MD5 matches. Otherwise it
                    // is deleted and fetched again, so a bad or partial file is cleared on the
                    // next call.
                    if (f.exists()) {
                        // 验证可用性
                        boolean isValid;
                        String md5 = null;
                        try {
                            md5 = MD5Tools.getFileMD5String(f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isValid = !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(updateInfo.getCheckCode());
                        if (isValid) {
                            HmLogUtil.d(TAG, "upgrade apk already downloaded!");
                            UpdateService.this.apkPath = apkPath;
                            if (!mIsSilence) {
                                Message msg = UpdateService.this.mainHandler
                                        .obtainMessage(MSG_GET_UPDATE_APK);
                                // obj is true only when the update grade is exactly "0"; the
                                // handler decides what that means.
                                msg.obj = updateInfo.getUpdateGrade().equals("0");
                                UpdateService.this.mainHandler.sendMessage(msg);
                            }
                            return;
                        } else {
                            HmLogUtil.d(TAG, "existed file is invalid. md5=" + md5);
                            boolean deleteResult = f.delete();
                            HmLogUtil.d(TAG, "existed file is invalid. deleteResult=" + deleteResult);
                        }
                    }
                    if (!mIsSilence) UpdateService.this.mainHandler.sendEmptyMessage(MSG_START_DOWNLOADING);
                    InputStream inputStream = null;
                    try {
                        String url = UpdateService.this.updateInfo.getUrl();
                        StringBuffer sb = new StringBuffer();
                        // Only the characters checkChar flags are URL-encoded, one at a time in
                        // UTF-8, so ASCII slashes, colons and query marks pass unchanged; for
                        // example, a fullwidth "（" becomes "%EF%BC%88".
                        for (int i = 0; i < url.length(); i++) {
                            char c = url.charAt(i);
                            if (checkChar(c)) {
                                sb.append(URLEncoder.encode(String.valueOf(c), "utf-8"));
                            } else {
                                sb.append(c);
                            }
                        }
                        // This call also stores the connection in conn, which
                        // writeInputStreamToStorage reads for the content length, so the two must
                        // run in this order before another download replaces conn.
                        inputStream = getInputStreamFromUrl(sb.toString());
                        if (inputStream != null) {
                            HmLogUtil.d(TAG, "downloadNewApk: get input stream successfully");
                            writeInputStreamToStorage(apkPath, inputStream);
                            // 下载完成进行MD5校验
                            String tmpMD5 = MD5Tools.getFileMD5String(new File(apkPath));
                            // On a mismatch the file stays on disk, and the next downloadNewApk
                            // finds it invalid and deletes it.
                            boolean isValid = !TextUtils.isEmpty(tmpMD5)
                                    && tmpMD5.equalsIgnoreCase(updateInfo.getCheckCode());
                            if (isValid) {
                                HmLogUtil.d(TAG, "downloadNewApk: md5 is correct");
                                UpdateService.this.apkPath = apkPath;
                                if (!mIsSilence) {
                                    Message msg = UpdateService.this.mainHandler
                                            .obtainMessage(MSG_GET_UPDATE_APK);
                                    msg.obj = updateInfo.getUpdateGrade().equals("0");
                                    UpdateService.this.mainHandler.sendMessage(msg);
                                }
                            } else {
                                HmLogUtil.d(TAG, "downloadNewApk: md5 is wrong");
                                if (!mIsSilence) UpdateService.this.mainHandler.sendEmptyMessage(
                                        MSG_GET_UPDATE_APK_FAILED);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        // Failures while encoding, connecting, writing or hashing all end here
                        // and, unless silent, report MSG_GET_UPDATE_APK_FAILED.
                        e.printStackTrace();
                        if (!mIsSilence) UpdateService.this.mainHandler.sendEmptyMessage(MSG_GET_UPDATE_APK_FAILED);
                    } finally {
                        // Closing in finally releases the stream on every path, including the
                        // early return after writing.
                        if (inputStream != null)
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }
                } else {
                    HmLogUtil.e(TAG, "No storage available!");
                    if (!mIsSilence) UpdateService.this.mainHandler.sendEmptyMessage(
                            MSG_NO_VALID_STORAGE);
                }
            }
        }.start();
    }

    /**
     * 检测字符是否为中文或中文/全角标点，这些字符需单独进行URL编码
     */
    public static boolean checkChar(char ch){
        // Returns true for CJK ideographs (unified, extension A, compatibility), general
        // punctuation, CJK symbols, and halfwidth or fullwidth forms; ASCII characters all return
        // false.
        UnicodeBlock ub = UnicodeBlock.of(ch);
        if(ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == UnicodeBlock.GENERAL_PUNCTUATION
                || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 获取Apk文件在存储中的绝对路径地址
     */
    private String getApkFileStoragePath() {
        // getName() keeps only the last path segment of the version name, so "../x" gives "x.apk".
        String apkName = new File(updateInfo.getVersionName() + ".apk").getName();
        File cacheDir = mContext.getExternalCacheDir();
        File file = new File(cacheDir, apkName);
        // The canonical-path check confirms the file lies inside the cache directory after links
        // resolve, and any failure returns null. With no external cache the check is skipped and
        // the bare name resolves against the working directory.
        if (cacheDir != null) {
            try {
                String base = cacheDir.getCanonicalPath();
                if (!file.getCanonicalPath().startsWith(base + File.separator)) {
                    HmLogUtil.e(TAG, "invalid apk file name: " + apkName);
                    return null;
                }
            } catch (IOException e) {
                HmLogUtil.e(TAG, e, "getApkFileStoragePath error");
                return null;
            }
        }
        return file.getAbsolutePath();
    }
    /**
     * Opened by getInputStreamFromUrl and read by writeInputStreamToStorage for the content
     * length, so each copy uses whichever connection was opened last.
     */
    HttpURLConnection conn;

    /**
     * 根据指定的网络Uri地址获取输入流
     * 
     * @param path
     *            指定Uri地址
     */
    private InputStream getInputStreamFromUrl(String path)
            throws MalformedURLException, IOException {
        URL url = new URL(path);
        conn = (HttpURLConnection) url.openConnection();
        // A connect or read stall over 30 seconds throws into the download thread's catch block.
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        conn.setRequestMethod("GET");
        return conn.getInputStream();
    }

    /**
     * 将指定的输入流内容写入存储中
     * 
     * @param filePath
     *            文件存储路径
     * @param input
     *            源输入流
     * @throws Exception
     */
    public void writeInputStreamToStorage(String filePath, InputStream input) throws Exception {
        OutputStream output = null;
        try {
            File file = new File(filePath);
            output = new FileOutputStream(file);
            byte[] buffer = new byte[50 * 1024];
            int length = 0;
            int percent=0;
            int percentTemp=0;
            // K is the content length in tenths of a megabyte, truncated by integer division:
            // 15,728,640 bytes gives 157,286,400/1024/1024 = 150, shown later as K/10 = "15.0".
            double K = conn.getContentLength()*10/1024/1024;
            DecimalFormat df=new DecimalFormat("0.0");
            df.format(K);
            DecimalFormat df2=new DecimalFormat("0.00");
            df2.format(K);
            long totalSize = 0;
            while ((length = input.read(buffer)) != -1) {
                totalSize += length;
                // tem is the downloaded amount in hundredths of a megabyte, also truncated:
                // 5,242,880 bytes gives 500, shown as tem/100 = "5.00".
                double tem = (100 * totalSize) / 1024 / 1024;
                output.write(buffer, 0, length);
                // Progress goes out only when not silent, a handler exists and the server sent a
                // length; an unknown length of -1 sends none.
                if(!mIsSilence && mainHandler != null && conn.getContentLength() > 0) {
                    percent = (int) ((100 * totalSize) / conn.getContentLength());
                    // A message goes out only when the whole-number percent changes, so at most
                    // 100 are sent: 5,242,880 of 15,728,640 bytes gives 33.
                    if (!(percentTemp == percent)) {
                        percentTemp = percent;
                        Message msg = mainHandler.obtainMessage(MSG_DOWNLOAD_STEP);
                        msg.arg1 = percentTemp;
                        // obj holds {downloaded, total} in megabytes, for example {"5.00",
                        // "15.0"}.
                        msg.obj = new String[]{df2.format(tem/100),df.format(K/10)};
                        mainHandler.sendMessage(msg);
                    }
                }
            }
            output.flush();
        } finally {
            if (output != null)
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * 安装已下载的apk
     */
    public void installApk() {
        HmLogUtil.d(TAG, "start install apk");
        File f = new File(apkPath);
        // If the verified file has since been removed, installation is skipped without any
        // message.
        if (!f.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // 判断apk文件是否有效
            PackageInfo info = mContext.getPackageManager()
                    .getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (info == null) {
                HmLogUtil.d(TAG, "_installApk: invalid apk file");
                mainHandler.sendEmptyMessage(MSG_INVALID_APK_FILE);
                return;
            }
            // 赋予777操作权限
            f.setExecutable(true, false);
            f.setReadable(true, false);
            f.setWritable(true, false);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
        }else {
            // The authority must match a FileProvider the app declares, or getUriForFile throws
            // IllegalArgumentException.
            Uri apkUri = FileProvider.getUriForFile(mContext,"com.syvovio.ssc.cookbook.fileprovider",f);
            //Granting Temporary Permissions to a URI
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        // Both branches set FLAG_ACTIVITY_NEW_TASK because mContext is the application context
        // after init, and starting an activity from a non-activity context needs that flag.
        mContext.startActivity(intent);
    }

    public interface OnDialogClickListener {
        void onClick();
    }

    /**
     * How a screen wants the service set up: its context, whether the first check (initUpdate) is
     * told to the listener too, and the URL of the upgrade information.
     */
    public static class UpdateConfig {
        /**
         * These private fields are read directly by UpdateService, which nested-class access
         * allows; init keeps only the application context of this one.
         */
        private final Context context;
        private boolean forceCheckUpdate;
        private String updateInfoUrl;

        public UpdateConfig(Context context) {
            this.context = context;
        }

        /**
         * Setters return this so calls chain, as in new
         * UpdateConfig(ctx).setForceCheckUpdate(true).setUpdateInfoUrl(url).
         */
        public UpdateConfig setForceCheckUpdate(boolean forceCheckUpdate) {
            this.forceCheckUpdate = forceCheckUpdate;
            return this;
        }

        public UpdateConfig setUpdateInfoUrl(String updateInfoUrl) {
            this.updateInfoUrl = updateInfoUrl;
            return this;
        }
    }
}
