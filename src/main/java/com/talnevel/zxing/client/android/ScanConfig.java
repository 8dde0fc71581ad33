/*
 * Holds the scan options that travel to the capture screen as a serialized intent extra; the
 * Builder fills one instance field by field.
 */
package com.talnevel.zxing.client.android;

import java.io.Serializable;

/**
 * What {@link DefaultCaptureActivity} scans for (extra "scan_config"): code type, prompt, beep on success.
 */
public class ScanConfig implements Serializable {

    public enum ScanType {
        /** bar codes (EAN/UPC/Code 39/93/128, ITF, Codabar) */
        ONE_D,
        QR_CODE
    }

    /**
     * Null unless set, and the capture screen then does not narrow the barcode formats.
     */
    private ScanType scanType;
    private String promptText;
    private boolean playBeep;

    public ScanType getScanType() {
        return scanType;
    }

    public String getPromptText() {
        return promptText;
    }

    public boolean isPlayBeep() {
        return playBeep;
    }

    public static class Builder {
        /**
         * build returns this same object every time, so a setter called after build still changes
         * a config already handed out.
         */
        private final ScanConfig config = new ScanConfig();

        public Builder setScanType(ScanType scanType) {
            config.scanType = scanType;
            return this;
        }

        public Builder setPromptText(String promptText) {
            config.promptText = promptText;
            return this;
        }

        public Builder setPlayBeep(boolean playBeep) {
            config.playBeep = playBeep;
            return this;
        }

        public ScanConfig build() {
            return config;
        }
    }
}
