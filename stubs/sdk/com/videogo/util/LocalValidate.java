// Stand-in for the EZVIZ open SDK (not served by any registry): local checks of user input.
package com.videogo.util;

import com.videogo.exception.BaseException;
import com.videogo.exception.ErrorCode;

public class LocalValidate {

    /** A serial number must be non-empty and made of letters and digits only. */
    public void localValidatSerialNo(String serialNo) throws BaseException {
        if (serialNo == null || serialNo.trim().isEmpty()) {
            throw new BaseException("serial number is empty", ErrorCode.ERROR_SERIAL_INVALID);
        }
        String s = serialNo.trim();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
            if (!ok) {
                throw new BaseException("serial number holds an invalid character", ErrorCode.ERROR_SERIAL_INVALID);
            }
        }
    }
}
