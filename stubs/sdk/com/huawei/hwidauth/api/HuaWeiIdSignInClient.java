// Stand-in for Huawei's HUAWEI ID lite sign-in (not served by any registry). No HUAWEI ID service
// is present, so signIn() answers the callback, on the main thread, with a cancelled status and
// no authorization code. Missing parameters throw ParmaInvalidException, as the check before a
// request does.
package com.huawei.hwidauth.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class HuaWeiIdSignInClient {

    public interface ResultCallBack {
        void onResult(SignInResult result);
    }

    private final Activity activity;
    private final String appId;
    private final String redirectUri;
    private final String[] scopes;
    private final ResultCallBack callBack;

    private HuaWeiIdSignInClient(Builder builder) {
        this.activity = builder.activity;
        this.appId = builder.appId;
        this.redirectUri = builder.redirectUri;
        this.scopes = builder.scopes;
        this.callBack = builder.callBack;
    }

    /**
     * Complete parameters always lead to the same cancelled result: no sign-in page opens, and
     * appId, redirectUri and scopes are only checked for presence, never sent anywhere.
     */
    public void signIn() throws ParmaInvalidException {
        if (activity == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(redirectUri)
                || scopes == null || scopes.length == 0 || callBack == null) {
            throw new ParmaInvalidException("activity, appId, redirectUri, scopes and callback are required");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(new SignInResult(
                        new Status(Status.CANCELED, "HUAWEI ID service not available"), null));
            }
        });
    }

    public static class Builder {

        private final Activity activity;
        private String appId;
        private String redirectUri;
        private String[] scopes;
        private ResultCallBack callBack;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setRedirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        public Builder setScopes(String[] scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder requestAuthCode(ResultCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public HuaWeiIdSignInClient build() {
            return new HuaWeiIdSignInClient(this);
        }
    }
}
