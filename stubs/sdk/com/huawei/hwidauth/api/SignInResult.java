// Stand-in for Huawei's HUAWEI ID lite sign-in (not served by any registry): the answer of a
// sign-in, its status and, on success, the authorization code.
package com.huawei.hwidauth.api;

public class SignInResult {

    private final Status status;
    private final String authorizationCode;

    public SignInResult(Status status, String authorizationCode) {
        this.status = status;
        this.authorizationCode = authorizationCode;
    }

    public Status getStatus() {
        return status;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
