/*
 * Delivers each record. It first broadcasts the record inside the app, then saves it to LogStore
 * when there is no network, or posts it together with every stored record to the stats endpoint. A
 * successful post removes from the store only the records counted when they were read; a failed
 * post, or a send thread still running on this instance, puts the new record into the store for a
 * later attempt. Store reads and writes are done while holding Locks.LOCK. The class also uploads
 * log files on background threads and provides MD5 key and directory-deletion helpers.
 */
package com.syvovio.hostat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syvovio.hostat.util.Locks;
import com.syvovio.hostat.util.Logger;
import com.syvovio.hostat.util.NetworkUtil;
import com.syvovio.hostat.store.LogStore;
import com.syvovio.hostat.upload.FileUploader;
import com.syvovio.hostat.net.HttpClient2;
import com.syvovio.hostat.common.Encryptor;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogSendManager {
    private  Thread sendThread;
    Context context;
    LogStore logStore;
    private static String placeholder = "";

    Encryptor encryptor;

    public LogSendManager(Context context) {

        try {
            this.context = context;
            logStore = LogStore.getInstance(context);
            encryptor = new Encryptor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by getDate to the number of stored records included in the outgoing batch.
     */
    private  int pendingCount = 0;

    private void uploadLogs(final String data) {
        //上传数据
        final String moreData = getDate(data);
        // Copied before the thread starts. On success, only the first sentCount stored records are
        // dropped, so records saved in the meantime survive.
        final int sentCount = pendingCount;
        Logger.log("hostat_sdk", "参数..." + "上传" + moreData);
        if(TextUtils.isEmpty(moreData)) {
            return;
        }


        if(sendThread==null||!sendThread.isAlive()){
            sendThread=new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        // The whole batch is encrypted and sent as the form field "data".
                        params.add(new BasicNameValuePair("data", encryptor.encrypt(moreData)));
                        String result = HttpClient2.post("http://stats.example/api/appsdk/", params);
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException when "error" is missing. The catch below
                        // then saves the record.
                        String tag = jsonObject.getString("error");

                        // 上传成功则删除已上传的本地缓存日志
                        if ("0".equals(tag)) {
                            Logger.log("hostat_sdk", "------上传成功-----" + "参数：" + moreData + "----结果：" + result);

                            synchronized (Locks.LOCK) {
                                List<String> all = logStore.readAll();
                                logStore.clear();
                                // Example: 3 records were sent and 1 more was saved meanwhile. all
                                // has 4 entries, the store is cleared, and only index 3 is written
                                // back.
                                for (int i = sentCount; all != null && i < all.size(); i++) {
                                    logStore.save(all.get(i));
                                }
                            }
                            sendBrodCost(tag);
                        } else {
                            // On a non-zero error, the store was not cleared, so only the new
                            // record needs saving.
                            SaveData(data);
                            sendBrodCost(tag);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SaveData(data);
                    }
                }
            });
            sendThread.start();
        } else {
            // A thread from this instance is still running, so the record waits in the store.
            SaveData(data);
        }

    }

    /**
     * 删除文件夹
     * @param dir 文件夹路径
     */
    public static void deleteDir(String dir) {
        deleteDirWihtFile(new File(dir));
    }

    /**
     * 删除文件夹里面的所有文件
     * @param dir 文件夹
     */
    public static void  deleteDirWihtFile(File dir) {
        // Deletes files depth-first and then the directory itself. It does nothing for null, a
        // missing path or a plain file.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); //  删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file);  //  递规的方式删除文件夹
        }
        dir.delete(); //  删除目录本身
    }


    public static String getAppKey(String key) {
        // Hashes the MD5 hex of key with the suffix appended, then takes the MD5 hex of that
        // result.
        return md5(md5(key) + "_SALT_PLACEHOLDER");
    }

    public static String md5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length*2);
            for (byte b: messageDigest) {
                // Pads bytes below 0x10 so each byte gives two lowercase hex digits, e.g. 0x0a
                // gives "0a".
                if ((b&0xFF) < 0x10) hexString.append("0");
                hexString.append(Integer.toHexString(b&0xFF));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            // The Java platform must support MD5 and UTF-8, so these checked exceptions are
            // rethrown unchecked.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

    }


    /**
     * 保存数据到本地
     */
    public void SaveData(String data){
        synchronized (Locks.LOCK) {
            logStore.save(data);
        }

    }

    /**
     * 有网则上传该条数据，无网则保存到本地
     * @param data
     */
    public void checkAndSend(String data) {
        //先发送广播
        sendBrodCost(data);
        if (NetworkUtil.isNetworkAvailable(context)) {//有网络，尝试上传本地文件
                sendRequest(data);

        } else {
            SaveData(data);
        }
    }

    //删除文件
    public boolean deleteFile(String fileName) {
        File file = new File(fileName);
        // Returns false for directories and missing paths.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }


    /**
     * 把所有日志文件内容拼接成一条数据字符串返回
     * @return 拼接成一条数据字符串
     */
    public String getDate(String data){
        // The new record comes first, followed by each stored record after a newline. For example,
        // data "X" with stored ["A","B"] gives "X\n\nA\nB".
        String date=data+"\n";
        List<String> strings=logStore.readAll();
        pendingCount = strings.size();
        if(strings!=null&&strings.size()>0){
            for (int i=0;i<strings.size();i++){
                if(TextUtils.isEmpty(date)){
                    date=strings.get(i);
                }else{
                    date=date+"\n"+strings.get(i);
                }
            }
        }
        return date;
    }

    /**
     * setPackage limits delivery to receivers in this app. The value goes in the extra "Tag".
     */
    public void sendBrodCost(String tage){
        Intent intent =new Intent();
        intent.setAction("com.syvovio.hostat");
        intent.setPackage(context.getPackageName());
        intent.putExtra("Tag",tage);
        context.sendBroadcast(intent);
    }


    public boolean sendRequest(final String data) {
        try {
            // Holding the lock while reading the store and starting the thread keeps the batch and
            // pendingCount consistent. The method always returns false.
            synchronized (Locks.LOCK) {
                uploadLogs(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean sendRequestfile( String pathName, final String brand, final String version, final String appid, final String sn) {
        try {
            synchronized (Locks.LOCK) {
                uploadFile(pathName,brand,version,appid,sn);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 上传日志文件
     */
    public void uploadFile(final String pathName,final String brand, final String version, final String appid, final String sn) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The server receives the part after the last '/' as filename.
                String filename = pathName.substring(pathName.lastIndexOf("/") + 1);
                // The appkey is derived from the upload URL using getAppKey.
                String key = getAppKey("http://stats.example/app_server/index.php?s=/Api/Error/errorre");
                Map <String,String> params = new HashMap<>();
                params.put("brand", brand);
                params.put("version", version);
                params.put("appid", appid);
                params.put("sn", sn);
                params.put("filename", filename);
                params.put("appkey",key);
                params.put("platform","android");
               String result = FileUploader.upload(context,params,pathName, "https://stats.example/app_server/index.php?s=/Api/Error/errorre");
               if(result!=null){
                   JSONObject jsonObject= null;
                   try {
                       jsonObject = new JSONObject(result);
                       String tage = jsonObject.getString("error");
                       // On error "0" the local file is deleted. Any other value keeps the file
                       // and only broadcasts. A null or non-JSON reply changes nothing.
                       if ("0".equals(tage)) {
                           deleteFile(pathName);
                           sendBrodCost(tage);
                       } else {
                           sendBrodCost(tage);
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }

               }
            }
        }).start();
    }


}
