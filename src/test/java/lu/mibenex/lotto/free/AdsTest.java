/*
 * Drives ads through MainActivity, ListGameActivity and GameActivity and checks the packets the
 * app sends in reply, using the base class helpers to feed server lines and to wait for, drain or
 * rule out a packet code. The tests share AdManager's static state, so each sets the mode, day or
 * count it needs.
 */
package lu.mibenex.lotto.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import lu.mibenex.lotto.free.diferent.notsorted.onlygray.ListGameActivity;
import lu.mibenex.lotto.free.diferent.onlygrayy.AdManager;

/**
 * Ads through AdManager's own code and the ad service stand-in: the reward video, the
 * interstitial of a closed game screen and the banners with their native ad.
 */
public class AdsTest extends AppTestBase {

    private static ActivityController<MainActivity> main() {
        // commit writes synchronously, so the flag is already false when MainActivity is built and
        // reads its preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("msys", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstStart", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void rewardVideoIsLoadedOnAskWithinTheDailyLimitAndItsRewardIsSent() throws Exception {
        MainActivity main = main().get();
        AdManager.setDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Today's day with a count of 8 makes the ads button answer with the try-later toast, and
        // a second click sends no reward packet 259.
        AdManager.setDailyCount(8);
        AdManager.showRewardedAd(); // plays a video left loaded by an earlier screen, loads none
        // Drains the packets sent so far, so the waits that follow only see packets caused after
        // this point.
        drainPackets(300);
        main.findViewById(R.id.imageView_ads_main_activity).performClick();
        assertEquals(main.getString(R.string.rewardedVideoTryLater), lastToast());
        main.findViewById(R.id.imageView_ads_main_activity).performClick();
        assertNoPacket(259, 300);

        // With the count at 0, two clicks with the looper idled between them come before reward
        // packet 259 arrives.
        AdManager.setDailyCount(0);
        main.findViewById(R.id.imageView_ads_main_activity).performClick();
        idle();
        main.findViewById(R.id.imageView_ads_main_activity).performClick();
        awaitPacket(259);
    }

    @Test
    public void aClosedGameScreenShowsTheInterstitial() throws Exception {
        AdManager.setAdsMode(1);
        Robolectric.buildActivity(ListGameActivity.class).setup();
        idle();
        drainPackets(300);
        // Creating and destroying the game screen triggers the interstitial, and packet 250 names
        // that screen with whoActivity 8.
        Robolectric.buildActivity(GameActivity.class).setup().destroy();
        assertEquals(8, awaitPacket(250).getInt("whoActivity"));
    }

    @Test
    public void bannerShowsTheNativeAdWhileShownAndFollowsTheServer() throws Exception {
        AdManager.setAdsMode(1);
        ActivityController<MainActivity> controller = main();
        View banner = controller.get().findViewById(R.id.bannerMainActivityRelativeLayout);
        await(() -> banner.findViewById(R.id.ad_headline) != null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        controller.pause();
        assertEquals(View.GONE, banner.getVisibility());
        controller.resume();
        // Code 253 with AdsIsCanBeShow 0 hides the banner and 1 shows it again; each result is
        // checked after the UI catches up.
        serverSendsAndAwait("{\"techCode\":253,\"AdsIsCanBeShow\":0}", () -> banner.getVisibility() == View.GONE);
        serverSendsAndAwait("{\"techCode\":253,\"AdsIsCanBeShow\":1}", () -> banner.getVisibility() == View.VISIBLE);
    }

    @Test
    public void adIdsFromTheServerAreUsedAndAClickStopsAds() throws Exception {
        AdManager.setAdsMode(1);
        serverSendsAndAwait("{\"techCode\":252,\"AdsIDSN\":\"native-x\",\"AdsIDI\":\"inter-x\",\"AdsIDRW\":\"reward-x\"}", () -> true);
        drainPackets(300);
        MainActivity main = main().get();
        // The banner's impression, packet 250, carries the id sent in code 252 and whoActivity 5.
        JSONObject impression = awaitPacket(250);
        assertEquals("native-x", impression.getString("adIDclicked"));
        assertEquals(5, impression.getInt("whoActivity"));
        View banner = main.findViewById(R.id.bannerMainActivityRelativeLayout);
        banner.findViewById(R.id.ad_call_to_action).performClick();
        assertEquals("native-x", awaitPacket(251).getString("adIDclicked"));
        assertFalse(AdManager.isAdsEnabled());
        // Ads are turned back on because AdManager's state lasts beyond this test.
        AdManager.setAdsMode(1);
    }

    @Test
    public void adDayAndCountAreKeptWithThePlayerSettings() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("msys", Context.MODE_PRIVATE).edit()
                .putInt("lastAdsClickDay", 3).putInt("countAdsClick", 5).commit();
        main();
        // The stored lastAdsClickDay and countAdsClick are loaded into AdManager when MainActivity
        // starts, and a new count is written back once the looper idles.
        assertEquals(3, AdManager.getDay());
        assertEquals(5, AdManager.getDailyCount());
        AdManager.setDailyCount(6);
        idle();
        assertEquals(6, RuntimeEnvironment.getApplication().getSharedPreferences("msys", Context.MODE_PRIVATE)
                .getInt("countAdsClick", 0));
    }
}
