/*
 * Downloads one file through the system DownloadManager and keeps its id in private shared
 * preferences, so at most one download is tracked at a time. DownLoadFile enqueues a request when
 * no id is stored; otherwise it only queries that download's status, the same query the completion
 * broadcast triggers. The query reports each status to the listener and opens the saved file on
 * success. On failure, or when no row is found, it drops the stored id and unregisters the
 * receiver. A static helper resolves a redirected URL, and an instance helper percent-encodes URL
 * path segments; neither touches the download state.
 */
package com.syvovio.superapp.utility;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.upgrade.DownloadListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class DownLoadUtil {
    /**
     * Preferences file whose only key here, DL_ID, holds the id of the tracked download; clearing
     * the file is how that download is forgotten.
     */
    private static final String SP_NAME = "downloadinfo";
    private static final String DL_ID = "downloadId";

    private Context mContext;

    private String url;

    private String fileName;
    private String title;

    private DownloadListener downloadListener;

    private DownloadManager.Request request;
    private SharedPreferences prefs;
    private DownloadManager downloadManager;
    /**
     * Id from the last completion broadcast, or -1 if the broadcast carried none; openFile
     * compares it with the stored id. It starts at 0.
     */
    private long myDwonloadID;

    public DownLoadUtil(Context context, String u, String fn, String title, DownloadListener downloadListener) {
        mContext = context;
        url = u;
        fileName = fn;
        this.title = title;
        this.downloadListener = downloadListener;
        prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Registered on every construction, and unregistered once the query finds the tracked
        // download finished, failed or gone.
        mContext.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void DownLoadFile() {
        // A stored id means an earlier download is still tracked, possibly from another instance,
        // so no second request is enqueued.
        if (!prefs.contains(DL_ID)) {
            Uri resource = Uri.parse(url);
            request = new DownloadManager.Request(resource);
            // Allows both mobile and Wi-Fi networks; roaming is refused on the next line.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);// 漫游网络是否可以下载

            //设置文件类型，可以在下载结束后自动打开该文件
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            request.setMimeType(mimeString);
            //下载时及下载完成后，通知栏显示
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            //显示下载界面
            request.setVisibleInDownloadsUi(true);
            //sdcard的目录下的Download文件夹
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            request.setTitle(title);
            // enqueue returns the id that every later query, remove and openFile check uses.
            long id = downloadManager.enqueue(request);
            // 存储下载Id
            prefs.edit().putLong(DL_ID, id).commit();

            Toast.makeText(mContext, mContext.getResources().getString(R.string.start_download_mlapp), Toast.LENGTH_SHORT).show();
        } else {
            queryDownloadStatus();
        }
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's id is kept only for openFile; the query below always uses the stored
            // id, whichever download finished.
            myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            queryDownloadStatus();
        }
    };

    /**
     * 取得转向地址
     */
    public static String getRedirectInfo(String url) {
        // Executes a GET and reads the target host and request that the client leaves in the
        // context after following redirects. Joining them gives the scheme, host and path of the
        // final address. On any failure the input url is returned unchanged.
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext httpContext = new BasicHttpContext();
        HttpGet httpGet = new HttpGet(url);
        try {
            httpClient.execute(httpGet, httpContext);
            HttpHost targetHost = (HttpHost) httpContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
            HttpUriRequest realRequest = (HttpUriRequest) httpContext.getAttribute(ExecutionContext.HTTP_REQUEST);
            return targetHost + realRequest.getURI().toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shuts the client down whatever the outcome; the response body is never read.
            httpClient.getConnectionManager().shutdown();
        }

        return url;
    }

    /**
     * 针对URL中包含汉字字符进行编码
     */
    public String encodeGB(String string) {
        // 转换中文编码
        String split[] = string.split("/");
        for (int i = 1; i < split.length; i++) {
            try {
                split[i] = URLEncoder.encode(split[i], "utf-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            split[0] = split[0] + "/" + split[i];
        }

        split[0] = split[0].replaceAll("\\+", "%20");

        return split[0];
    }

    private void queryDownloadStatus() {

        DownloadManager.Query query = new DownloadManager.Query();
        // 0 is the default when no id is stored.
        query.setFilterById(prefs.getLong(DL_ID, 0));
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // The listener gets every status, including paused and pending, before the
            // status-specific work runs.
            downloadListener.OnDownload(status);
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Log.v("down", "STATUS_PAUSED");
                    // Paused and pending keep the stored id, so the next DownLoadFile only reports
                    // the status of the same download.
                    break;

                case DownloadManager.STATUS_PENDING:
                    Log.v("down", "STATUS_PENDING");
                    break;

                case DownloadManager.STATUS_RUNNING:
                    Log.v("down", "STATUS_RUNNING");
                    break;

                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.v("down", "下载完成");
                    // openFile unregisters the receiver; clearing the stored id then lets the next
                    // DownLoadFile enqueue a new download.
                    openFile();

                    prefs.edit().clear().commit();
                    break;

                case DownloadManager.STATUS_FAILED:
                    Log.v("down", "STATUS_FAILED");
                    // remove deletes the failed entry, and any partial file, from DownloadManager
                    // before the id is forgotten.
                    downloadManager.remove(prefs.getLong(DL_ID, 0));
                    prefs.edit().clear().commit();
                    mContext.unregisterReceiver(downloadReceiver);
                    break;

                default:
                    break;
            }
        } else {
            // No row exists for the stored id, because it was removed or none was stored, so the
            // id is forgotten and the receiver stops listening.
            prefs.edit().clear().commit();
            mContext.unregisterReceiver(downloadReceiver);
        }
        c.close();
    }


    public void openFile() {
        long refernece = prefs.getLong(DL_ID, 0);
        // Opens only a download named by the completion broadcast. A success found by
        // DownLoadFile's own query opens only if myDwonloadID already matches. Either way the
        // download is done, so the receiver goes.
        if (refernece == myDwonloadID) {
            // The file DownLoadFile saved it to: getUriForDownloadedFile gives a content URI on
            // Android 7 and later, and its path names no file.
            File downloadFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            Intent intent = DownloadOpenFile.openFile(mContext, downloadFile.getPath());
            if (intent != null) {
                mContext.startActivity(intent);    //防止没有找到可打开文件的采用的应用程序的异常退出
            }
        }
        mContext.unregisterReceiver(downloadReceiver);
    }
}
