// Stand-in for Google Mobile Ads (an ad service that is not rebuilt here).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    /** Reports the impression and makes the call-to-action view report clicks. */
    public void setNativeAd(final UnifiedNativeAd ad) {
        // Reports the impression at once, unlike the library, which records it when the ad is
        // actually seen on screen.
        if (ad.listener != null) ad.listener.onAdImpression();
        if (callToActionView != null) {
            callToActionView.setOnClickListener(v -> {
                if (ad.listener != null) {
                    ad.listener.onAdClicked();
                    ad.listener.onAdLeftApplication();
                }
            });
        }
    }
}
