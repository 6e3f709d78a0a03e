// Stand-in for Huawei's scan kit (not served by any registry): the decoder options.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {

    public final int scanTypes;
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(int scanTypes, boolean photoMode) {
        this.scanTypes = scanTypes;
        this.photoMode = photoMode;
    }

    public static class Creator {

        private int scanTypes = HmsScan.ALL_SCAN_TYPE;
        private boolean photoMode;

        /**
         * moreTypes is ignored, so only the first type counts, whereas the kit combines every type
         * given.
         */
        public Creator setHmsScanTypes(int type, int... moreTypes) {
            this.scanTypes = type;
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(scanTypes, photoMode);
        }
    }
}
