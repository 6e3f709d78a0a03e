/*
 * Scrambles Wi-Fi credentials for sending to a device. The constructor copies the SSID, password
 * and serial number into a Decode, whose encoding shifts every character up by one and then
 * interleaves the type marker and the first six key characters into the SSID and password arrays.
 * getSendData serializes that Decode under the key "send", and the getters return the scrambled
 * arrays.
 */
package com.ralrazo.utils;

import com.syvovio.base.util.JsonUtil;

import java.util.HashMap;

public class DecodingUtil {
    String PASSWORD;
    String SN;
    String SSID;
    Decode code;
    public DecodingUtil(String ssid, String password, String sn) {
        this.SSID = ssid;
        this.PASSWORD = password;
        // SN keeps only the last six characters and throws if sn is shorter than six; the key
        // below uses the full sn.
        this.SN = sn.substring(sn.length() - 6);
        this.code = new Decode();
        this.code.setSsid(getSequence(ssid));
        this.code.setPassword(getSequence(password));
        this.code.setKey(getSequence(sn));
        this.code.encoding();
    }

    private char[] getSequence(String text) {
        return text.toCharArray();
    }
    public String getSendData() {
        HashMap hashMap = new HashMap();
        hashMap.put("send", this.code);
        JsonUtil.toJson(hashMap);
        return JsonUtil.toJson(hashMap);
    }
    public char[] getSSID() {
        return this.code.getSsid();
    }
    public char[] getPASSWORD() {
        return this.code.getPassword();
    }
    public class Decode {
        char[] TYPE = "1".toCharArray();
        char[] key;
        char[] password;
        char[] ssid;
        void encoding() {
            decodingArray(this.ssid, 1);
            decodingArray(this.password, 1);
            decodingArray(this.key, 1);
            mixCoding();
        }
        // 把 TYPE 和 key 的前 6 位交错插入 ssid 和 password
        void mixCoding() {
            int passwordIndex = 3;
            char[] mixedSsid = new char[35];
            char[] mixedPassword = new char[68];
            // Example: ssid "ab" and key "123456" become "bc" and "234567" after the shift, so
            // mixedSsid starts '1','2','b','3','c'; TYPE itself is not shifted.
            mixedSsid[0] = this.TYPE[0];
            mixedSsid[1] = this.key[0];
            mixedSsid[2] = this.ssid[0];
            mixedSsid[3] = this.key[1];
            int ssidIndex = 1;
            while (ssidIndex < this.ssid.length) {
                mixedSsid[ssidIndex + 3] = this.ssid[ssidIndex];
                ssidIndex++;
            }
            this.ssid = mixedSsid;
            mixedPassword[0] = this.key[2];
            mixedPassword[1] = this.password[0];
            mixedPassword[2] = this.key[3];
            mixedPassword[3] = this.password[1];
            mixedPassword[4] = this.key[4];
            mixedPassword[5] = this.password[2];
            mixedPassword[6] = this.key[5];
            while (passwordIndex < this.password.length) {
                mixedPassword[passwordIndex + 4] = this.password[passwordIndex];
                passwordIndex++;
            }
            this.password = mixedPassword;
        }
        void decodingArray(char[] chars, int offset) {
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] + offset);
            }
        }
        void setKey(char[] key) {
            this.key = key;
        }
        void setPassword(char[] password) {
            this.password = password;
        }
        void setSsid(char[] ssid) {
            this.ssid = ssid;
        }
        void setTYPE(char[] type) {
            this.TYPE = type;
        }
        char[] getKey() {
            return this.key;
        }
        char[] getPassword() {
            return this.password;
        }
        char[] getSsid() {
            return this.ssid;
        }
        char[] getTYPE() {
            return this.TYPE;
        }
    }
}
