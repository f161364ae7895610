// Stand-in for Google Mobile Ads (an ad service that is not rebuilt here).
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/** Obtain the single instance through MobileAds.getRewardedVideoAdInstance. */
public final class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private String loadedUnitId;
    private boolean loaded;

    public RewardedVideoAd() {}

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loadedUnitId = adUnitId;
            loaded = true;
            if (listener != null) listener.onRewardedVideoAdLoaded();
        });
    }

    /** Plays the video to the end and closes it; the ad is used up before the callbacks run. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        if (listener == null) return;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        // A fixed reward of 1 coins, unlike the library, which gives the amount and type set for
        // the ad unit.
        listener.onRewarded(new RewardItem() {
            @Override
            public String getType() {
                return "coins";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        });
        listener.onRewardedVideoAdClosed();
    }
}
