package com.pelmevia.device;

/**
 * Told when the encryption key of a device is about to become invalid.
 */
public interface EncryptInvalidListener {
    void onEncryptInvalid(String sn);
}
