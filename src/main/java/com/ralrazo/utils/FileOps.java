package com.ralrazo.utils;

import com.syvovio.superapp.SuperApplictacion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Files of the SimpleConfig pairing in the app's files folder: the remembered SSID/password file,
 * kept per phone (named after the phone's Wi-Fi MAC, set by SetKey), and the optional PIN file
 * "sc_pin.cfg" whose first line is the default device PIN.
 */
public class FileOps {
    private static final String SSID_PASSWD_FILE = "sc_ssid_passwd";
    private static final String PIN_CFG_FILE = "sc_pin.cfg";
    private String mKey = "";

    private File dir() {
        return SuperApplictacion.getApplication().getFilesDir();
    }

    /** The phone's Wi-Fi MAC; the SSID/password file is kept under it. */
    public void SetKey(String mac) {
        mKey = mac == null ? "" : mac.replace(":", "").toLowerCase();
    }

    private File keyedFile() {
        return new File(dir(), SSID_PASSWD_FILE + "_" + mKey);
    }

    /** Moves a file written before files were kept per phone to the keyed name. */
    public void UpgradeSsidPasswdFile() {
        File old = new File(dir(), SSID_PASSWD_FILE);
        File keyed = keyedFile();
        if (old.exists() && !keyed.exists()) {
            old.renameTo(keyed);
        }
    }

    /** Makes sure the keyed SSID/password file exists. */
    public void UpdateSsidPasswdFile() {
        File keyed = keyedFile();
        if (!keyed.exists()) {
            try {
                keyed.createNewFile();
            } catch (IOException ignored) {
            }
        }
    }

    /** The default PIN from sc_pin.cfg, or null when there is none. */
    public String ParseCfgPinFile() {
        File pin = new File(dir(), PIN_CFG_FILE);
        if (!pin.exists()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(pin), StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
