// Stand-in for GeTui's GY one-key login SDK (not served by any registry): the pre-login answer,
// with the operator's privacy terms (empty while no number was pre-fetched).
package com.g.gysdk;

public class GyPreloginResult {

    private final boolean valid;
    private final String privacyName;
    private final String privacyUrl;

    public GyPreloginResult(boolean valid, String privacyName, String privacyUrl) {
        this.valid = valid;
        this.privacyName = privacyName;
        this.privacyUrl = privacyUrl;
    }

    public boolean isValid() {
        return valid;
    }

    public String getPrivacyName() {
        return privacyName;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
