// Stand-in for the EZVIZ open SDK (not served by any registry): SDK listener types.
package com.videogo.openapi;

public class EZOpenSDKListener {

    public interface EZStreamDownloadCallback {
        void onSuccess(String filePath);

        void onError(EZStreamDownloadError error);
    }

    public static class EZStreamDownloadError {
        public final int errorCode;
        public final String description;

        public EZStreamDownloadError(int errorCode, String description) {
            this.errorCode = errorCode;
            this.description = description;
        }

        @Override
        public String toString() {
            return "EZStreamDownloadError{errorCode=" + errorCode + ", description='" + description + "'}";
        }
    }
}
