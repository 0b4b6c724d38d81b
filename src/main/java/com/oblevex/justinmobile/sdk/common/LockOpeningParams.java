package com.oblevex.justinmobile.sdk.common;

/** Parameters of a BLE opening; the opening mode is written into the key's status tag. */
public class LockOpeningParams {

    public final int openingMode;

    public LockOpeningParams(int openingMode) {
        this.openingMode = openingMode;
    }

    public int getOpeningMode() {
        return openingMode;
    }

    public static class Builder {

        public int openingMode;

        public Builder setOpeningMode(int openingMode) {
            this.openingMode = openingMode;
            return this;
        }

        public LockOpeningParams build() {
            return new LockOpeningParams(openingMode);
        }
    }
}
