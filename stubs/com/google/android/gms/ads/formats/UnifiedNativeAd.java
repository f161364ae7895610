// Stand-in for Google Mobile Ads (an ad service that is not rebuilt here).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

/** A placeholder native ad; it keeps the loader's AdListener to report impressions and clicks. */
public final class UnifiedNativeAd {
    private final String adUnitId;
    AdListener listener;

    public UnifiedNativeAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    /**
     * Fixed text here, as are the body and the call to action; the library returns the served ad's
     * own assets.
     */
    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return "Placeholder ad.";
    }

    public String getCallToAction() {
        return "Open";
    }

    /** A destroyed ad reports nothing more. */
    public void destroy() {
        listener = null;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
