// Stand-in for GeTui's GY one-key login SDK (not served by any registry): answer of a request.
package com.g.gysdk;

public interface GyCallBack {

    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
