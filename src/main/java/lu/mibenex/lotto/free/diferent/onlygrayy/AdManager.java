/*
 * Runs the app's three ad formats through the Google Mobile Ads SDK: one shared interstitial, the
 * rewarded video instance, and native ads inflated into a screen's banner container. All state is
 * static and shared by every caller: the on/off flags, the per-ad event counters, and a daily
 * count of counted rewarded closes kept against the day of the month. SDK listener callbacks move
 * the counters. The counters decide when PacketSender reports a view, a click or an earned reward,
 * and when the rewarded ad stops loading for the day. Closing an interstitial or a rewarded ad
 * starts the next load right away.
 */
package lu.mibenex.lotto.free.diferent.onlygrayy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Calendar;

import lu.mibenex.lotto.free.Logger;
import lu.mibenex.lotto.free.PacketSender;
import lu.mibenex.lotto.free.R;
import lu.mibenex.lotto.free.Lotto;
import lu.mibenex.lotto.free.similar.UiConstants;

public class AdManager {

    /**
     * Gates only loadInterstitial and loadNativeAd. Rewarded loads, and showing an interstitial
     * that is already loaded, ignore it.
     */
    private static boolean adsEnabled = true;
    /**
     * Checked only by showInterstitialOrLoad, before it either shows or loads.
     */
    private static boolean interstitialEnabled = true;
    /**
     * In this class it is updated only after a counted rewarded close, with the result of
     * withinDailyLimit. It turns false when the eighth close of a day is counted and stays false
     * until a later counted close falls within the limit.
     */
    private static boolean rewardedEnabled = true;
    /**
     * Counts rewarded-video callbacks since the last load: opened, started, left-application and
     * closed each add one, and loaded resets it to 0. A close that brings it to exactly 4 counts
     * toward the daily limit. For example: loaded 0, opened 1, started 2, left application 3,
     * closed 4. Without the left-application step the close reaches only 3 and is not counted.
     */
    private static int rewardedCloseCount;
    private static int interstitialCount;
    /**
     * Day of the month at the last limit check. It starts at 0, which no real day matches, so the
     * first withinDailyLimit call always resets the count and stores today.
     */
    private static int day;
    /**
     * Number of counted rewarded closes on the stored day. Every change goes through setDailyCount
     * and is broadcast.
     */
    private static int dailyCount;

    /**
     * The interstitial id is bound when its ad is created. The rewarded id is passed on every
     * load. The native id is read at every native load and at every native callback.
     */
    private static String interstitialUnitId = "ca-app-pub-0000000000000000/0000000001",
            rewardedUnitId = "ca-app-pub-0000000000000000/0000000002",
            nativeUnitId = "ca-app-pub-0000000000000000/0000000003";

    private static RewardedVideoAd rewardedAd;
    private static InterstitialAd interstitialAd;
    /**
     * The native ad currently placed in a banner. Each newly loaded one destroys this one before
     * replacing it.
     */
    private static UnifiedNativeAd nativeAd;

    static {
        // Both ads are created the first time the class is used, so Lotto.getAppContext() must already return
        // a context at that point.
        rewardedAd = createRewardedAd();
        interstitialAd = createInterstitial();
    }

    /**
     * Returns true while the count is at most 7, so counts 0 to 7 allow loads and shows, and the
     * eighth counted close ends them. Only the day of the month is compared. Any call whose day of
     * the month differs from the stored one resets the count to 0, which sends two broadcasts: one
     * for the count and one for the day. Every caller can therefore trigger that reset.
     */
    private static boolean withinDailyLimit() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (day != getDay()) {
            setDailyCount(0);
            setDay(day);
        }
        return getDailyCount() <= 7;
    }

    public static int getDailyCount() {
        return dailyCount;
    }

    /**
     * The id is read once, here, when the ad is made: during class initialization and again by
     * setInterstitialUnitId. The logs and packets below read the current value.
     */
    private static InterstitialAd createInterstitial() {
        // Each call builds a new, unloaded ad with a fresh listener. It can only show after
        // loadInterstitial has loaded it.
        InterstitialAd ad = new InterstitialAd(Lotto.getAppContext());
        ad.setAdUnitId(interstitialUnitId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loading completes asynchronously, so the counter below is still updated for the
                // ad just closed; onAdLoaded later resets it for the next ad. While ads are off,
                // no reload starts.
                loadInterstitial();
                interstitialCount++;
                Logger.logInfo("onAdClosed " + interstitialCount + "  " + interstitialUnitId);
                // Load sets 0 and open makes 1. A close then makes 2 and sends sendAdView. With a
                // left-application callback in between, the close makes 3 and sends sendAdClick.
                if (interstitialCount == 3)
                    new PacketSender().sendAdClick(interstitialUnitId, 8);
                if (interstitialCount == 2)
                    new PacketSender().sendAdView(interstitialUnitId, 8);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Logger.logInfo("onAdFailedToLoad " + interstitialCount + "  " + interstitialUnitId);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Logger.logInfo("onAdClicked " + interstitialCount + "  " + interstitialUnitId);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                interstitialCount++;
                Logger.logInfo("onAdLeftApplication " + interstitialCount + "  " + interstitialUnitId);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Starting each loaded ad from 0 makes the open/close arithmetic in onAdClosed
                // apply per ad.
                interstitialCount = 0;
                Logger.logInfo("onAdLoaded " + interstitialCount + "  " + interstitialUnitId);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                interstitialCount++;
                Logger.logInfo("onAdOpened " + interstitialCount + "  " + interstitialUnitId);
            }
        });
        return ad;
    }

    /**
     * Created once, in the static block. The unit id is not bound here but passed at each load, so
     * setRewardedUnitId takes effect at the next load.
     */
    private static RewardedVideoAd createRewardedAd() {
        RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(Lotto.getAppContext());
        ad.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                  @Override
                  public void onRewardedVideoAdOpened() {
                      rewardedCloseCount++;
                      Logger.logInfo("onRewardedVideoAdOpened ");
                  }

                  @Override
                  public void onRewardedVideoStarted() {
                      rewardedCloseCount++;
                      Logger.logInfo("onRewardedVideoStarted ");
                  }

                  @Override
                  public void onRewardedVideoCompleted() {
                      Logger.logInfo("onRewardedVideoCompleted ");
                  }

                  @Override
                  public void onRewarded(RewardItem rewardItem) {
                      Logger.logInfo("onRewarded ");
                      // Sent on every onRewarded callback, independent of the close counter and
                      // the daily limit.
                      new PacketSender().sendRewardEarned();
                  }

                  @Override
                  public void onRewardedVideoAdClosed() {
                      rewardedCloseCount++;
                      Logger.logInfo("onAdClosed REWARDED_VIDEO "
                              + rewardedCloseCount + "  " + rewardedUnitId);
                      if (rewardedCloseCount == 4) {
                          // Only counted closes move the daily count. setRewardedEnabled then
                          // records whether the new count is still within the limit; for example,
                          // a count going from 7 to 8 makes it false.
                          setDailyCount(getDailyCount() + 1);
                          setRewardedEnabled(withinDailyLimit());
                      }
                      // Reloads after every close. loadRewardedAd itself skips the load once the
                      // day's limit is reached.
                      loadRewardedAd();
                  }

                  @Override
                  public void onRewardedVideoAdLeftApplication() {
                      rewardedCloseCount++;
                      Logger.logInfo("onRewardedVideoAdLeftApplication ");
                  }

                  @Override
                  public void onRewardedVideoAdLoaded() {
                      rewardedCloseCount = 0;
                      Logger.logInfo("onRewardedVideoAdLoaded ");
                  }

                  @Override
                  public void onRewardedVideoAdFailedToLoad(int i) {
                      Logger.logInfo("onRewardedVideoAdFailedToLoad ");
                  }
              }
        );
        return ad;
    }

    public static int getDay() {
        return day;
    }

    public static boolean isAdsEnabled() {
        return adsEnabled;
    }

    public static boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }

    public static boolean isRewardedEnabled() {
        return rewardedEnabled;
    }

    public static void loadInterstitial() {
        // Requests only when ads are on and no loaded ad is already waiting.
        if (isAdsEnabled() && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public static void loadRewardedAd() {
        // The limit check runs first and can reset the daily count on a new day. The rewarded id
        // is read at this point, so the latest setRewardedUnitId value is used.
        if (withinDailyLimit() && !rewardedAd.isLoaded()) {
            rewardedAd.loadAd(rewardedUnitId,
                    new AdRequest.Builder().build());
            Logger.logInfo("admob loadRewardedVideoAd");
        }
    }

    /**
     * Shows only an ad that has finished loading. Otherwise it starts a load for a later call, so
     * that call shows nothing.
     */
    public static void showInterstitialOrLoad() {
        if (isInterstitialEnabled()) {
            if (interstitialAd.isLoaded())
                interstitialAd.show();
            else {
                loadInterstitial();
            }
        }
    }

    /**
     * When rewarded ads are disabled and the daily limit is still reached, nothing happens and no
     * toast is shown. A new day lifts the limit.
     */
    public static void showRewardedAd() {
        if (isRewardedEnabled() || withinDailyLimit()) {
            if (rewardedAd.isLoaded()) {
                rewardedAd.show();
            } else {
                // With no loaded ad, the user is told to retry and a load is requested, which
                // loadRewardedAd still skips past the daily limit.
                Toast.makeText(Lotto.getAppContext(), Lotto.getAppContext().getString(R.string.rewardedVideoTryLater), Toast.LENGTH_SHORT).show();
                loadRewardedAd();
            }
        }
    }

    /**
     * Every change, including the daily reset, broadcasts an intent whose action is the server key
     * followed by 500.
     */
    public static void setDailyCount(int count) {
        AdManager.dailyCount = count;
        Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + 500));
    }

    /**
     * Sends the same broadcast as setDailyCount, so a day change in withinDailyLimit sends two.
     */
    public static void setDay(int day) {
        AdManager.day = day;
        Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + 500));
    }

    public static void setRewardedUnitId(String rewardedUnitId) {
        AdManager.rewardedUnitId = rewardedUnitId;
    }

    public static void setRewardedEnabled(boolean rewardedEnabled) {
        AdManager.rewardedEnabled = rewardedEnabled;
    }

    public static void setNativeUnitId(String nativeUnitId) {
        AdManager.nativeUnitId = nativeUnitId;
    }

    /**
     * Replacing the ad drops the previous instance and its loaded state. The new one stays empty
     * until loadInterstitial runs, which showInterstitialOrLoad does on its next call.
     * interstitialCount is not reset here.
     */
    public static void setInterstitialUnitId(String interstitialUnitId) {
        AdManager.interstitialUnitId = interstitialUnitId;
        interstitialAd = createInterstitial();
    }

    /**
     * The server's ads mode (code 253): only 1 lets ads show.
     */
    public static void setAdsMode(int mode) {
        adsEnabled = mode == 1;
    }

    /**
     * After an ad click no ads load until the server's next ads mode.
     */
    public static void disableAdsTemporarily() {
        adsEnabled = false;
    }

    /**
     * Shows the screen's banner with the native ad loaded into it, or hides it.
     */
    public static void setBannerVisible(Activity activity, RelativeLayout banner, boolean show) {
        // Hiding only changes visibility and leaves the current native ad assigned. Each call with
        // true starts a fresh native load, which replaces the shown ad when it finishes.
        banner.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            loadNativeAd(activity, banner);
        }
    }

    public static void loadNativeAd(Activity activity, RelativeLayout container) {
        // With ads off, nothing is requested and the container keeps whatever it already shows.
        if (AdManager.isAdsEnabled()) {
            AdLoader.Builder builder = new AdLoader.Builder(Lotto.getAppContext(), nativeUnitId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd loadedAd) {
                    // One static native ad is shared by all banners, so a load for one screen
                    // destroys the ad that another screen may still display.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = loadedAd;

                    // The container must hold a view with id fl_adplaceholder. The activity
                    // captured by this callback is used to inflate the ad layout.
                    FrameLayout frameLayout = container.findViewById(R.id.fl_adplaceholder);
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, null);

                    // Set ad assets.
                    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                    adView.setBodyView(adView.findViewById(R.id.ad_body));
                    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

                    TextView headlineText = (TextView) adView.getHeadlineView();
                    headlineText.setText(nativeAd.getHeadline());

                    // INVISIBLE rather than GONE keeps the space of a missing body or call to
                    // action, so the layout does not shift.
                    if (nativeAd.getBody() == null) {
                        adView.getBodyView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getBodyView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                    }
                    if (nativeAd.getCallToAction() == null) {
                        adView.getCallToActionView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getCallToActionView().setVisibility(View.VISIBLE);
                        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                    }

                    // Registering the ad with its view after the assets are set is what lets the
                    // SDK fire the impression and click callbacks below.
                    adView.setNativeAd(nativeAd);

                    // Ensure that the parent view doesn't already contain an ad view.
                    frameLayout.removeAllViews();

                    // Place the AdView into the parent.
                    frameLayout.addView(adView);
                }
            });
            NativeAdOptions.Builder optionsBuilder
                    = new NativeAdOptions.Builder();
            optionsBuilder.a(0);
            builder.withNativeAdOptions(optionsBuilder.build());
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Logger.logInfo("onAdClosed_native");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Logger.logInfo("onAdFailedToLoad_native");
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    Logger.logInfo("onAdImpression_native");
                    // Native impressions and clicks pass 5 to PacketSender, where interstitial
                    // reports pass 8. nativeUnitId is read when the callback fires, not when the
                    // load began.
                    new PacketSender().sendAdView(nativeUnitId, 5);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    Logger.logInfo("onAdClicked_native");
                    new PacketSender().sendAdClick(nativeUnitId, 5);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    Logger.logInfo("onAdLeftApplication_native");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Logger.logInfo("onAdLoaded_native");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Logger.logInfo("onAdOpened_native");
                }
            });
            AdLoader adLoader = builder.build();
            // Each call builds a new loader, and earlier requests are not cancelled. Overlapping
            // calls can each deliver an ad, and the last one delivered replaces the others.
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }
}
