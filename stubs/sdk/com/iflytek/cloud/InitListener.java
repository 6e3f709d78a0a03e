// Stand-in for the iFlytek MSC speech SDK (not served by any registry): told when an engine
// object is ready (ErrorCode.SUCCESS) or failed.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
