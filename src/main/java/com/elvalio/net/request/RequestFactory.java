package com.elvalio.net.request;

import com.elvalio.net.utility.HttpHeaderUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the signed path of an app server request whose body is sent as JSON: the caller puts
 * it after Service.APP_SERVER.
 */
public class RequestFactory {

    /**
     * @return action + "?token=" + token + "&sign=" + md5(params + token), e.g.
     * "share/isenabled?token=...&sign=..."
     */
    public static String getAppUrl(String params, String action, String token) {
        String safeToken = token == null ? "" : token;
        String encodedToken;
        try {
            encodedToken = URLEncoder.encode(safeToken, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedToken = safeToken;
        }
        return action + "?token=" + encodedToken + "&sign=" + HttpHeaderUtil.md5((params == null ? "" : params) + safeToken);
    }
}
