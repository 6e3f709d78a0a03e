package com.syvovio.hostat.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the analytics data before upload ({@code LogSendManager} posts it as the "data" field):
 * AES/ECB/PKCS5Padding with a 128-bit key taken from the MD5 of {@link #ENCRYPT_KEY}; the cipher
 * text is sent as Base64 text.
 */
public class Encryptor {

    /** The SDK's upload key; the real value is not part of the sources. */
    private static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private final SecretKeySpec key;

    public Encryptor() throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(ENCRYPT_KEY.getBytes(StandardCharsets.UTF_8));
        key = new SecretKeySpec(digest, "AES");
    }

    /**
     * @return the Base64 cipher text of the UTF-8 bytes of {@code data}
     */
    public String encrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
