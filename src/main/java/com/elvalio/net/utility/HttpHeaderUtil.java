package com.elvalio.net.utility;

import android.text.TextUtils;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.UserSecretInfo;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;

/**
 * Puts the signed-in user's credentials on a request to the cloud:
 * "token" (login token), "cid" (user id), "secat" (security access token from getAuthToken),
 * "timestamp" (ms) and "sign" = md5(path of the url + timestamp + secat), lower-case hex.
 * Nothing but timestamp and sign is added while nobody is signed in.
 */
public class HttpHeaderUtil {

    public static void setHeaderSecret(Map<String, String> headers, String url) {
        if (headers == null) {
            return;
        }
        String token = RequestWrapper.getToken();
        if (!TextUtils.isEmpty(token) && !"nouserlogin".equals(token)) {
            headers.put("token", token);
        }
        UserSecretInfo userInfo = HttpNetWork.getInstance().userInfo;
        String secat = "";
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getCid())) {
                headers.put("cid", userInfo.getCid());
            }
            if (!TextUtils.isEmpty(userInfo.getSecat())) {
                secat = userInfo.getSecat();
                headers.put("secat", secat);
            }
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        headers.put("timestamp", timestamp);
        headers.put("sign", md5(getPath(url) + timestamp + secat));
    }

    /**
     * The path of a url, without scheme, host and query ("/security/saserver/api/...").
     */
    static String getPath(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash >= 0 ? path.substring(slash) : "/";
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path;
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
