/*
 * Holds one encryption key per device SN and turns command text into Base64 AES ciphertext and
 * back. A caller fetches the key with getEncryptKeyBySn and passes it to the cipher methods, which
 * derive the AES key from that text on every call.
 */
package com.pelmevia.device.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keys of devices that encrypt their commands, and the AES cipher for them. A key is kept per SN
 * (upper case); commands are AES/ECB/PKCS5 with a 128-bit key taken from the MD5 of the key text,
 * sent as Base64.
 */
public class EncryptUtil {
    /**
     * Shared by all callers and guarded by the class lock of the two synchronized key methods.
     */
    private static final Map<String, String> keys = new HashMap<>();

    public static synchronized void setEncryptKey(String sn, String key) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        // A null or empty key clears the SN's entry instead of storing it.
        if (TextUtils.isEmpty(key)) {
            keys.remove(sn.toUpperCase(Locale.US));
        } else {
            keys.put(sn.toUpperCase(Locale.US), key);
        }
    }

    public static synchronized String getEncryptKeyBySn(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return null;
        }
        return keys.get(sn.toUpperCase(Locale.US));
    }

    public static String encryptCommand(String command, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            byte[] out = cipher.doFinal(command.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any exception, including one from a null key or null command, returns the input
            // unchanged, so the result may be the plain text.
            return command;
        }
    }

    public static String decryptCommand(String command, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            byte[] out = cipher.doFinal(Base64.decode(command, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Text that is not valid Base64 or does not decrypt with this key comes back as given.
            return command;
        }
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        // MD5 always yields 16 bytes, so key text of any length maps to a 128-bit AES key.
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
