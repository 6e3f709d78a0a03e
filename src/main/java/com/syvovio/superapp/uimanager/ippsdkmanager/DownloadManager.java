/*
 * Downloads a package from a URL into a local file on a cached thread pool and reports progress,
 * success or failure to a listener registered per URL. downloadFile registers the listener and
 * queues a job. The job deletes any old file, opens the connection and passes it to
 * savePluginToDisk, which streams the body to disk and reports progress to the listener found
 * under the connection's URL. The job then looks the listener up again to report the result and
 * drops it in finally. The listener map is guarded by the instance monitor and also marks which
 * URLs are in flight.
 */
package com.syvovio.superapp.uimanager.ippsdkmanager;

import android.content.Context;
import android.os.StatFs;
import android.util.Log;

import com.hm.logutil.HmLogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    static DownloadManager instance;
    private Context context;
    private static final String TAG = "DownloadManager";
    ExecutorService theadPool = Executors.newCachedThreadPool();
    /**
     * An entry is added before a URL's job is queued and removed when that job ends, so the map
     * holds one listener per URL.
     */
    HashMap<String,OnDownloadLisener> downloadListeners = new HashMap<>();
    /**
     * The argument is unused; getInstance sets the context right after construction.
     */
    private DownloadManager(Context context){

    }
    /**
     * Each call replaces the stored context, so getFreeRomSize uses the latest caller's context.
     */
    public static synchronized DownloadManager getInstance(Context context){
        if(instance == null){
            instance = new DownloadManager(context);
        }
        instance.setContest(context);
        return instance;
    }
    private void setContest(Context context){
        this.context = context;
    }
    private synchronized OnDownloadLisener getListener(String url){
        return downloadListeners.get(url);
    }
    private synchronized void removeListener(String url){
        downloadListeners.remove(url);
    }
    /**
     * Shares its monitor with getListener and removeListener, so jobs never read the map while it
     * is being changed.
     */
    public synchronized void downloadFile(final UIPkgeInfo uiInfo, final String dirPath, final String name, OnDownloadLisener lisener){
        HmLogUtil.d(TAG,"开始下载服务器上的UI包："+uiInfo.getId());
        if(!downloadListeners.containsKey(uiInfo.getUrl())) {
            downloadListeners.put(uiInfo.getUrl(), lisener);
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Deleting before connecting means that if the connection fails, no file
                    // remains at this path.
                    File file = new File(getFileAbsolutePath(dirPath, name));
                    if (file.exists()) {
                        file.delete();
                    }
                    Log.d("SDKManager","downloadPlugin plugin" + uiInfo.getUrl() +"");
                    try {
                        URL url = new URL(uiInfo.getUrl());
                        URLConnection urlConnection = url.openConnection();
                        urlConnection.setConnectTimeout(8000);
                        String FileAbsPath = savePluginToDisk(urlConnection, dirPath, name);
                        // The listener is read at completion rather than captured, so a listener
                        // swapped in by a later call for this URL gets the result.
                        getListener(uiInfo.getUrl()).onDownloadSucces(FileAbsPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        getListener(uiInfo.getUrl()).onDownloadFailure(uiInfo.getUrl());
                    } finally {
                        // Removing the entry on both outcomes lets the next downloadFile for this
                        // URL start a new job.
                        removeListener(uiInfo.getUrl());
                    }
                }
            };
            theadPool.execute(r);
        }else{
            // a download for this url is already running; only swap the listener
            downloadListeners.put(uiInfo.getUrl(), lisener);
        }

    }
    public interface OnDownloadLisener{
        public void onDownloadProgress(int progress);
        public void onDownloadSucces(String absolutePath);
        public void onDownloadFailure(String url);
    }

    /**
     * Streams the body in 40960-byte chunks and closes all three streams in finally, rethrowing
     * any error after closing. The directory is created only one level deep if it is missing.
     */
    public String savePluginToDisk(URLConnection appconn, String dirPath,String name) throws IOException {
        String absolutePath = getFileAbsolutePath(dirPath, name);
        Log.d("SDKManager","Save the plugin to disk:" + absolutePath);

        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {		//创建插件的目录
            dirFile.mkdir();
        }
        InputStream is = null;

        is = appconn.getInputStream();
        long lastModified = appconn.getLastModified();
        int contentLength = appconn.getContentLength();
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        try {
            fos = new FileOutputStream(absolutePath);
            byte[] buf = new byte[40960];
            bis = new BufferedInputStream(is);
            int currentSize = 0;
            int len = -1;
            URL url =  appconn.getURL();
            if(url != null){
                OnDownloadLisener lisener = getListener(url.toString());
                while ((len = bis.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    currentSize += len;
                    if(lisener != null && contentLength > 0){
                        // 100L makes the product a long, so bodies over about 21 MB do not
                        // overflow int; 40960 of 200000 bytes gives 4096000 / 200000 = 20. No
                        // progress is sent when the length is unknown (-1).
                        lisener.onDownloadProgress((int) ((currentSize * 100L) / contentLength));
                    }
                }
            }
        } catch (Throwable te) {
            throw te;
        } finally {
            try {
                if (bis != null)
                    bis.close();
            } catch (Exception e) {}
            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {}
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception e) {}
        }
        // getLastModified gives 0 when the server sends no Last-Modified header, and the file then
        // gets time 0.
        new File(absolutePath).setLastModified(lastModified);
        return absolutePath;
    }

    /**
     * 生成本地缓存插件路径的绝对路径
     * @param pluginCacheDir		本地缓存路径
     * @param pluginName			本地缓存名称
     */
    public String getFileAbsolutePath(String pluginCacheDir, String pluginName) {
        // A separator is added only if the directory lacks a trailing one: "/data/ui" and
        // "/data/ui/" with "a.zip" both give "/data/ui/a.zip".
        int p = pluginCacheDir.lastIndexOf("/");
        return pluginCacheDir + (p != pluginCacheDir.length() - 1 ? "/" : "") + pluginName;
    }

    /**
     * 获取远程插件最新的修改时间
     * @param  url 			插件地址
     * @return long 		最新修改时间
     * @throws Exception
     */
    public static long getLastModified(String url) throws Exception {
        URL javaUrl = new URL(url);
        URLConnection ps = javaUrl.openConnection();
        return ps.getLastModified();
    }

    /**判断程序运行过程中需要下载的大小是否超过了ROM的剩余空间*/
    public boolean canBeDownload(int fileSize){
        return fileSize <= getFreeRomSize();
    }

    private long getFreeRomSize(){
        String path = context.getFilesDir().getAbsolutePath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // For example, 1000 available blocks of 4096 bytes give 4096000 free bytes.
        return availableBlocks * blockSize;
    }
}
