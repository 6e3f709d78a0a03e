/*
 * Turns Wi-Fi credentials into the three binary packets used when binding a device. getAllBindData
 * derives a 16-byte key from the MD5 of the device SN, then assembles packet 2 (encrypted phone
 * MAC and SSID), packet 3 (encrypted password) and packet 4 (MD5 of the plain SSID data plus
 * password) and concatenates them. Each packet has a 3-byte header: command type, a frame byte
 * from getFramesNumber, and the data length. The MD5 helpers, the hex helpers and getEncodeLength
 * supply the keys, digests and sizes that these builders depend on.
 */
package com.syvovio.superapp.binddevice.utils;

import com.hm.logutil.HmLogUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BindDataEncryptionUtils {

    private static final String TAG = "BindDataEncryptionUtils";


    /**
     * Converts a hex string into raw bytes two characters at a time; the buffer holds 16 bytes, so
     * the input must be of even length and at most 32 characters, as an MD5 hex string is.
     */
    public static byte[] getMD5ByteData(String string) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(16);
        for (int i = 0; i < string.length(); i += 2) {
            String str = string.substring(i, i + 2);
            byteBuffer.put((byte) Integer.parseInt(str, 16));
        }
        return byteBuffer.array();
    }

    /**
     * MD5 生成32位HEX字符串
     */
    public static String MD5_Encrypt(String s) {
        try {
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式

            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                int num = (md[i] & 0xFF);
                // Pads single-digit values so each byte gives exactly two hex characters and the
                // result is always 32 characters long.
                if (num < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(num));
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same hex MD5 as the String overload but over the given bytes, so no charset conversion takes
     * place.
     */
    public static String MD5_Encrypt(byte[] btInput) {
        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式

            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                int num = (md[i] & 0xFF);
                if (num < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(num));
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * The same key bytes serve as both the AES key and the CBC IV, so keyBytes must be 16, 24 or
     * 32 bytes; any failure returns null instead of throwing.
     */
    public static byte[] AES_Encrypt(byte[] content, byte[] keyBytes) {
        try {
            // 指定加密算法为AES
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            // 获取加密对象
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // 设置为加密模式和加密密钥
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(keyBytes));
            return cipher.doFinal(content);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Two-digit lower-case hex for one byte, e.g. 0x0A gives "0a".
     */
    public static String byteToHex(byte b) {
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() < 2) {
            hex = "0" + hex;
        }
        return hex;
    }

    /**
     * Logs msg followed by each byte as two hex digits and a space.
     */
    public static void printHexData(String msg, byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            sb.append(byteToHex(data[i])).append(" ");
        }
        HmLogUtil.d(TAG,msg + sb.toString());
    }

    public static int getEncodeLength(int dataLength) {
        // Size of the AES/PKCS5 ciphertext: the next multiple of 16 strictly above the input, e.g.
        // 20 gives 32 and 16 gives 32, since a full padding block is added.
        return (dataLength / 16 * 16) + 16;
    }

    /**
     * @return index 0 utf8编码  1 gbk编码
     * @throws Exception
     */
    private static int[] getSSIDLength(String ssid) throws Exception {
        // Returns {UTF-8 length, GBK length}; the GBK copy is dropped (0) when it equals the UTF-8
        // bytes, as for an ASCII SSID, or exceeds 32 bytes; both are 0 when only UTF-8 exceeds 32.
        byte[] ssidGBK = ssid.getBytes("GBK");
        byte[] ssidUTF8 = ssid.getBytes(StandardCharsets.UTF_8);
        int[] res = new int[2];
        res[0] = ssidUTF8.length;
        res[1] = ssidGBK.length;

        // Example: "Home" gives identical encodings, so {4, 0}; a single Chinese character gives 3
        // UTF-8 and 2 GBK bytes, so {3, 2}.
        if (Arrays.equals(ssidGBK, ssidUTF8) || ssidGBK.length > 32) {
            res[1] = 0;
        } else if (ssidUTF8.length > 32) {
            res[0] = 0;
            res[1] = 0;
        }
        return res;
    }

    public static byte[] assemblyOrder2(String ssid, String mac, byte[] MD5_SN) throws Exception {
        int[] ssidLength = getSSIDLength(ssid);
        // The 4 + 4 matches getSN_DATA's layout: 6 MAC bytes plus the two SSID length bytes.
        int dataLength = ssidLength[0] + ssidLength[1] + 4 + 4;
        // Example: SSID "Home" gives 4 + 0 + 8 = 12 data bytes, 16 encrypted bytes, and a 19-byte
        // packet.
        int encodeLength = getEncodeLength(dataLength);

        ByteBuffer byteBuffer = ByteBuffer.allocate(encodeLength + 3);
        //命令类型
        byteBuffer.put((byte) 2);
        //第1包 七包数据包序
        byte framesNumber = getFramesNumber(0, 0);
        byteBuffer.put(framesNumber);
        //数据区长度 1 byte
        byteBuffer.put((byte) encodeLength);
        // The plain data is built again here; its length must equal dataLength so the ciphertext
        // fills the buffer exactly.
        byte[] data = getSN_DATA(ssid, mac);
        byte[] encodeData = AES_Encrypt(data, MD5_SN);
        byteBuffer.put(encodeData);
        return byteBuffer.array();
    }

    /**
     * Layout: phone MAC bytes, UTF-8 SSID length and bytes, GBK SSID length and bytes; a zero
     * length writes only its length byte, and the buffer size assumes a six-part MAC.
     */
    public static byte[] getSN_DATA(String ssid, String phoneMac) throws Exception {
        byte[] ssidGBK = ssid.getBytes("GBK");
        byte[] ssidUTF8 = ssid.getBytes(StandardCharsets.UTF_8);
        int ssidUTF8Len = getSSIDLength(ssid)[0];
        int ssidGBKLen = getSSIDLength(ssid)[1];
        ByteBuffer byteBuffer = ByteBuffer.allocate(4 + ssidUTF8Len + ssidGBKLen + 4);
        //手机MAC地址 6 bytes
        String[] phoneMacStrs = phoneMac.split(":");
        for (String item : phoneMacStrs) {
            byte value = (byte) Integer.parseInt(item, 16);
            byteBuffer.put(value);
        }

        //SSID区域1长度 1 byte
        byteBuffer.put((byte) ssidUTF8Len);
        //SSID区域1 ssidUTF8Len bytes
        if (ssidUTF8Len > 0) {
            byteBuffer.put(ssidUTF8);
        }
        //SSID区域2长度 1 byte
        byteBuffer.put((byte) ssidGBKLen);
        //SSID区域2 ssidGBKLen bytes
        if (ssidGBKLen > 0) {
            byteBuffer.put(ssidGBK);
        }
        return byteBuffer.array();
    }


    public static byte[] assemblyOrder3(String pwd, byte[] MD5_SN) {
        // Password bytes use the platform default charset.
        byte[] pwdBytes = pwd.getBytes();
        // Example: an 8-byte password encrypts to 16 bytes, giving a 19-byte packet.
        int encodeLength = getEncodeLength(pwdBytes.length);
        ByteBuffer byteBuffer = ByteBuffer.allocate(3 + encodeLength);
        //命令类型
        byteBuffer.put((byte) 3);
        //第1包 七包数据包序
        byte framesNumber = getFramesNumber(0, 0);
        byteBuffer.put(framesNumber);
        //数据区长度 1 byte
        byteBuffer.put((byte) encodeLength);

        byte[] encodePwd = AES_Encrypt(pwdBytes, MD5_SN);

        byteBuffer.put(encodePwd);
        return byteBuffer.array();
    }

    /**
     * Carries no ciphertext: the 16-byte data area is the raw MD5 of the unencrypted SSID data
     * followed by the password bytes, so the packet is always 19 bytes.
     */
    public static byte[] assemblyOrder4(byte[] sn_data, String pwd) {
        byte[] pwdBytes = pwd.getBytes();
        ByteBuffer byteBuffer = ByteBuffer.allocate(3 + 16);

        //命令类型
        byteBuffer.put((byte) 4);
        //第1包 七包数据包序
        byte framesNumber = getFramesNumber(0, 0);
        byteBuffer.put(framesNumber);
        //数据区长度 1 byte
        byteBuffer.put((byte) 16);

        ByteBuffer byteBuffer1 = ByteBuffer.allocate(sn_data.length + pwdBytes.length);
        byteBuffer1.put(sn_data);
        byteBuffer1.put(pwdBytes);
        String md5_encrypt = MD5_Encrypt(byteBuffer1.array());
        byte[] md5_data = getMD5ByteData(md5_encrypt);
        byteBuffer.put(md5_data);
        return byteBuffer.array();
    }

    public static byte[] getAllBindData(String ssid, String pwd, String mac,String sn) throws Exception {
        HmLogUtil.d(TAG, "getAllBindData--SSID：" + ssid + " MAC："+mac);

        // The SN's MD5 is 16 bytes, so AES-128 is used, with that digest as both key and IV for
        // packets 2 and 3.
        byte[] MD5_SN = getSN_MD5(sn);
        byte[] order2 = assemblyOrder2(ssid, mac,MD5_SN);
        int order2Len = order2.length;

        byte[] order3 = assemblyOrder3(pwd,MD5_SN);
        int order3Len = order3.length;

        byte[] sn_data = getSN_DATA(ssid,mac);
        byte[] order4 = assemblyOrder4(sn_data, pwd);
        int order4Len = order4.length;

        int total = order2Len + order3Len + order4Len;
        ByteBuffer byteBuffer = ByteBuffer.allocate(total);
        byteBuffer.put(order2);
        byteBuffer.put(order3);
        byteBuffer.put(order4);
        return byteBuffer.array();
    }

    public static byte[] getSN_MD5(String sn) {
        String md5_sn_hex = MD5_Encrypt(sn);
        return getMD5ByteData(md5_sn_hex);
    }

    /**
     * Packs b into the high nibble and a into the low one, e.g. (1, 7) gives 0x71; (0, 0) gives 0
     * for the single-frame packets here.
     */
    public static byte getFramesNumber(int a, int b) {
        int c = b << 4;
        c |= a;
        return (byte) c;
    }

}
