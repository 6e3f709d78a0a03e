// Stand-in for Huawei's HUAWEI ID lite sign-in (not served by any registry): thrown when the
// sign-in parameters are incomplete.
package com.huawei.hwidauth.api;

public class ParmaInvalidException extends Exception {

    public ParmaInvalidException(String message) {
        super(message);
    }
}
