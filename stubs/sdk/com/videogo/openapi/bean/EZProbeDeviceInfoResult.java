// Stand-in for the EZVIZ open SDK (not served by any registry): the answer of probeDeviceInfo,
// either the probe information or the error.
package com.videogo.openapi.bean;

import com.videogo.exception.BaseException;

public class EZProbeDeviceInfoResult {

    private EZProbeDeviceInfo probeDeviceInfo;
    private BaseException baseException;

    public EZProbeDeviceInfo getEZProbeDeviceInfo() {
        return probeDeviceInfo;
    }

    public void setEZProbeDeviceInfo(EZProbeDeviceInfo probeDeviceInfo) {
        this.probeDeviceInfo = probeDeviceInfo;
    }

    public BaseException getBaseException() {
        return baseException;
    }

    public void setBaseException(BaseException baseException) {
        this.baseException = baseException;
    }
}
