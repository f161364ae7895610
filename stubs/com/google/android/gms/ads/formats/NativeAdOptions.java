// Stand-in for Google Mobile Ads (an ad service that is not rebuilt here).
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    private final int option;

    private NativeAdOptions(int option) {
        this.option = option;
    }

    public static final class Builder {
        private int option;

        public Builder a(int option) {
            this.option = option;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(option);
        }
    }
}
