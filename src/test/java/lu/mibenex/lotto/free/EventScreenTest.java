/*
 * Checks the full-screen event prompts. A server line makes the app start a screen, the test takes
 * that intent with nextStarted and builds the activity itself through Robolectric. It then taps
 * the YES or NO text views and asserts on packets sent back, screens finished and pages opened.
 * Game-related prompts first open a GameActivity with GameScreenTest.openGame so they can act on
 * it. Tests that change static state, such as ad mode, MainActivity.activity or the cached package
 * name, restore it in finally blocks because that state outlives a test.
 */
package lu.mibenex.lotto.free;

import static lu.mibenex.lotto.free.GameScreenTest.openGame;
import static lu.mibenex.lotto.free.GameScreenTest.passTime;
import static lu.mibenex.lotto.free.GameScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import lu.mibenex.lotto.free.diferent.notsorted.EventBigGameStart_5_minut_Activity;
import lu.mibenex.lotto.free.diferent.onlygrayy.AdManager;
import lu.mibenex.lotto.free.diferent.onlygrayy.JackpotActivity;
import lu.mibenex.lotto.free.similar.EventMessageActivity;

/** What each event screen does once the server line or the screen that opens it has opened it. */
public class EventScreenTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start and resume, so timers and views are live
        // before the test taps anything.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent started(String line, Class<? extends Activity> screen) throws Exception {
        serverSends(line);
        return nextStarted(screen);
    }

    /** The server's line opens this screen; returns it built from the app's intent. */
    private static <T extends Activity> T fromServer(String line, Class<T> screen) throws Exception {
        // Robolectric does not launch started activities on its own, so the app's intent is
        // replayed here to get a running screen with the same extras.
        return open(screen, started(line, screen));
    }

    private static void yes(Activity screen) {
        screen.findViewById(R.id.eventHighPriorityButton_YES_textView).performClick();
    }

    private static void no(Activity screen) {
        screen.findViewById(R.id.eventHighPriorityButton_NO_textView).performClick();
    }

    /** The next page the app asked the system to view (a store page), passing over other screens. */
    private static Uri nextViewed() {
        Intent intent;
        do {
            // Each call removes one started intent; the loop stops at the first ACTION_VIEW intent
            // or returns null once none are left.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction()));
        return intent == null ? null : intent.getData();
    }

    /** The open game screen gets code 107 with this message and opens the next-game prompt. */
    private static EventNextGameApproveActivity nextGamePrompt(String message) throws Exception {
        // The parts after the name in the message (for example ",4,1500") shape the winner text,
        // and approveTime sets the countdown.
        return fromServer("{\"techCode\":107,\"approveTime\":20,\"message\":\"" + message + "\"}", EventNextGameApproveActivity.class);
    }

    @Test
    public void nextGamePromptShowsTheWinnerAndYesStartsTheNextGame() throws Exception {
        GameActivity game = openGame("0,5:0");
        EventNextGameApproveActivity prompt = nextGamePrompt("Ann,4,1500");
        // For "Ann,4,1500" the winner text is the winner label, " Ann ", the middle_line string,
        // and the win-sum label with 1500 formatted as "1,500".
        String winner = game.getString(R.string.next_game_continue_winner_message) + " Ann " + game.getString(R.string.middle_line)
                + game.getString(R.string.next_game_win_sum_message) + " 1,500";
        // The game screen shows the same winner text after its continue label, and the prompt adds
        // dialogNextGameMessage on a new line.
        assertEquals(game.getString(R.string.next_game_continue_message) + winner, text(game, R.id.messageGame));
        assertEquals(winner + "\n" + game.getString(R.string.dialogNextGameMessage), text(prompt, R.id.eventHighPriorityMessageTexyView));
        // An approveTime of 20 shows as 19 right after setup.
        assertEquals("19", text(prompt, R.id.eventHighPriorityCountTimeTexyView));

        // Balance 1001 is one coin above the stake of 1000, which is enough for YES to send packet
        // 123.
        GameCache.setBalance(1001);
        GameCache.setStavka(1000);
        yes(prompt);
        awaitPacket(123);
        // After YES the button view is gone from the layout, so a second tap cannot send again.
        assertNull(prompt.findViewById(R.id.eventHighPriorityButton_YES_textView));
        // Once the 20-second approval time has run out the prompt closes by itself, while the game
        // screen stays open.
        passTime(20_000);
        assertTrue(prompt.isFinishing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void nextGameYesWithoutMoreCoinsThanTheStakeOpensTheRewardScreen() throws Exception {
        openGame("0,5:0");
        EventNextGameApproveActivity prompt = nextGamePrompt("Ann,4,1500");
        // A balance equal to the stake is not enough here: YES shows the money toast and the
        // reward screen and sends no 123, unlike joining from the list, where equal coins suffice.
        GameCache.setBalance(1000);
        GameCache.setStavka(1000);
        yes(prompt);
        assertEquals(prompt.getString(R.string.innapp_monney_message), lastToast());
        nextStarted(EventRewardActivity.class);
        assertNoPacket(123, 300);
    }

    @Test
    public void nextGameNoClosesThePromptAndTheGameAndAShortMessageShowsTheReserveText() throws Exception {
        GameActivity game = openGame("0,5:0");
        // A message without the comma-separated parts, like "m", makes both screens fall back to
        // the reserve text.
        EventNextGameApproveActivity prompt = nextGamePrompt("m");
        assertEquals(game.getString(R.string.next_game_continue_rezerv_message), text(game, R.id.messageGame));
        assertTrue(text(prompt, R.id.eventHighPriorityMessageTexyView).startsWith(game.getString(R.string.next_game_continue_rezerv_message)));
        no(prompt);
        assertTrue(prompt.isFinishing());
        // NO closes the game screen too, not only the prompt.
        assertTrue(game.isFinishing());
    }

    @Test
    public void bigGameYesJoinsTheBigGameAndLeavesTheCurrentOne() throws Exception {
        GameActivity game = openGame("0,5:0");
        EventBigGameApproveActivity prompt = fromServer("{\"techCode\":130,\"gameID\":\"big1\",\"approveTime\":12}",
                EventBigGameApproveActivity.class);
        // approveTime 12 shows as 11, one less than sent, as with the next-game prompt.
        assertEquals("11", text(prompt, R.id.eventHighPriorityCountTimeTexyView));
        yes(prompt);
        // YES first sends code 130 echoing the big game's id, then code 120.
        assertEquals("big1", awaitPacket(130).getString("gameID"));
        awaitPacket(120);
        // Runs the work posted around the 120 send, after which the game screen is finishing and
        // the cached big-game id is empty.
        idle();
        assertTrue(game.isFinishing());
        assertEquals("", GameCache.getBigGameID());
        passTime(12_000);
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void bannerShowsWhileAnEventScreenIsInFrontWithAdsOn() {
        // The ad mode is static, so its value is kept here and restored in finally.
        boolean ads = AdManager.isAdsEnabled();
        try {
            AdManager.setAdsMode(1);
            ActivityController<EventStarsExpired> screen = Robolectric.buildActivity(EventStarsExpired.class).setup();
            View banner = screen.get().findViewById(R.id.bannerEventHighPriorityActivityRelativeLayout);
            assertEquals(View.VISIBLE, banner.getVisibility());
            screen.pause();
            // Pausing hides the banner; with ads switched off before resume it stays hidden, so
            // resume shows it only while ads are on.
            assertEquals(View.GONE, banner.getVisibility());
            AdManager.setAdsMode(0);
            screen.resume();
            assertEquals(View.GONE, banner.getVisibility());
        } finally {
            AdManager.setAdsMode(ads ? 1 : 0);
        }
    }

    @Test
    public void newGameTapClosesItAndTheGameScreen() throws Exception {
        GameActivity game = openGame("0,5:0");
        serverSends("{\"techCode\":133,\"gameID\":\"g1\",\"cardGame\":\"0,5:1\"}");
        // Code 133 with a card ends the game without a winner; the new-game screen is started only
        // after 9 seconds of main-looper time.
        await(() -> game.getString(R.string.stop_game_finish_no_winner_message).equals(text(game, R.id.messageGame)));
        passTime(9000);
        EventNewGameActivity newGame = open(EventNewGameActivity.class, nextStarted(EventNewGameActivity.class));
        ViewGroup layout = newGame.findViewById(R.id.eventHighPriorityLinearLayout);
        // The first child of the layout carries the dialogNewGame text, and a tap anywhere on the
        // layout closes this screen and the game.
        assertEquals(game.getString(R.string.dialogNewGame), ((TextView) layout.getChildAt(0)).getText().toString());
        layout.performClick();
        assertTrue(newGame.isFinishing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void rewardTapPlaysTheVideoOrSaysToTryLaterWhenNoneIsLoaded() throws Exception {
        // Both screens are opened before any tap so both start from the same ad state.
        EventRewardActivity first = open(EventRewardActivity.class, null);
        EventRewardActivity second = open(EventRewardActivity.class, null);
        // Whatever the ad's state, the first tap uses it up or starts loading one that is not yet there.
        first.findViewById(R.id.eventHighPriorityLinearLayout).performClick();
        // Cleared so the next toast check sees only what the second tap shows.
        ShadowToast.reset();
        second.findViewById(R.id.eventHighPriorityLinearLayout).performClick();
        // Tapped straight after the first, no video is ready: the screen says to try later and
        // closes.
        assertEquals(second.getString(R.string.rewardedVideoTryLater), lastToast());
        assertTrue(second.isFinishing());

        // Running posted main-thread work lets a video become available, so the third tap shows no
        // toast and sends code 259.
        idle();
        ShadowToast.reset();
        EventRewardActivity third = open(EventRewardActivity.class, null);
        third.findViewById(R.id.eventHighPriorityLinearLayout).performClick();
        assertNull(lastToast());
        awaitPacket(259);
        assertTrue(third.isFinishing());
    }

    @Test
    public void ratingYesRatesSevenAndOpensTheStoreNoRatesSix() throws Exception {
        // The controller is kept so the screen can be paused and resumed, as when the user comes
        // back from the store.
        ActivityController<EventRatingActivity> rating = Robolectric.buildActivity(EventRatingActivity.class,
                started("{\"techCode\":254}", EventRatingActivity.class)).setup();
        yes(rating.get());
        // YES rates 7 and NO rates 6 in packet 254.
        assertEquals(7, awaitPacket(254).getInt("rating"));
        assertEquals(GameCache.getMarketIntent().getData(), nextViewed());
        // The thanks toast and the finish come only when the screen is resumed after the store
        // page was opened.
        rating.pause().resume();
        assertEquals(rating.get().getString(R.string.eventRatingActivity_thanks), lastToast());
        assertTrue(rating.get().isFinishing());

        EventRatingActivity declined = fromServer("{\"techCode\":254}", EventRatingActivity.class);
        no(declined);
        assertEquals(6, awaitPacket(254).getInt("rating"));
        assertTrue(declined.isFinishing());
    }

    @Test
    public void storeOpensTheWebPageWhenNoStoreAppIsThere() throws Exception {
        // With checkActivities on, Robolectric only starts intents the package manager resolves;
        // only the web store intent is registered, so the market intent cannot start and the app
        // opens the web page instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(GameCache.getWebStoreIntent(), new ResolveInfo());
        yes(fromServer("{\"techCode\":254}", EventRatingActivity.class));
        assertEquals(GameCache.getWebStoreIntent().getData(), nextViewed());
    }

    @Test
    public void installAppsYesOpensTheOtherAppsStorePageAndNoCloses() throws Exception {
        Activity main = MainActivity.activity;
        MainActivity.activity = open(Activity.class, null); // Yes also closes the main screen
        // The store link is built from the cached package name, so setting it gives the expected
        // details URI.
        GameCache.setPackageName("org.example.other");
        try {
            EventApproveInstallAppsActivity install = open(EventApproveInstallAppsActivity.class, null);
            yes(install);
            assertEquals(Uri.parse("market://details?id=org.example.other"), nextViewed());
            assertTrue(install.isFinishing());
        } finally {
            MainActivity.activity = main;
            // Restored in finally because GameCache is static and later tests expect the app's own
            // package name.
            GameCache.setPackageName("lu.mibenex.lotto.free");
        }
        EventApproveInstallAppsActivity declined = open(EventApproveInstallAppsActivity.class, null);
        no(declined);
        assertTrue(declined.isFinishing());
        // NO starts no view intent at all.
        assertNull(nextViewed());
    }

    @Test
    public void tryNewBingoYesOpensTheStoreNoClosesBackIsRefused() throws Exception {
        TryNewBingo bingo = open(TryNewBingo.class, null);
        // Back is refused: the screen does not finish, and only YES or NO closes it.
        bingo.onBackPressed();
        assertFalse(bingo.isFinishing());
        yes(bingo);
        // This package id is fixed and not taken from GameCache.
        assertEquals(Uri.parse("market://details?id=lu.mibenex.lotto.free.bbc"), nextViewed());
        assertTrue(bingo.isFinishing());
        TryNewBingo declined = open(TryNewBingo.class, null);
        no(declined);
        assertTrue(declined.isFinishing());
        assertNull(nextViewed());
    }

    @Test
    public void updateVersionCountsDownThenOpensTheStore() throws Exception {
        UpdateVersionActivity update = fromServer("{\"techCode\":209}", UpdateVersionActivity.class);
        // The countdown starts at 6 and drops once per second of main-looper time.
        assertEquals("6", text(update, R.id.textViewUpdateCount));
        passTime(6_000);
        assertEquals("0", text(update, R.id.textViewUpdateCount));
        // At 0 the store is not opened yet; it opens one second later.
        assertNull(nextViewed());
        passTime(1_000);
        assertEquals(GameCache.getMarketIntent().getData(), nextViewed());
    }

    @Test
    public void starsExpiredYesOpensTheStarStoreNoCloses() throws Exception {
        // Code 350 opens this screen; YES starts the star store, while NO starts nothing.
        EventStarsExpired stars = fromServer("{\"techCode\":350}", EventStarsExpired.class);
        yes(stars);
        nextStarted(StarActivity.class);
        assertTrue(stars.isFinishing());
        EventStarsExpired declined = fromServer("{\"techCode\":350}", EventStarsExpired.class);
        no(declined);
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void bigGameSoonYesOpensTheJackpotNoCloses() throws Exception {
        // Code 111 opens this screen; YES starts the jackpot screen, while NO starts nothing.
        EventBigGameStart_5_minut_Activity soon = fromServer("{\"techCode\":111}", EventBigGameStart_5_minut_Activity.class);
        yes(soon);
        nextStarted(JackpotActivity.class);
        assertTrue(soon.isFinishing());
        EventBigGameStart_5_minut_Activity declined = fromServer("{\"techCode\":111}", EventBigGameStart_5_minut_Activity.class);
        no(declined);
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void serverMessageIsShownOnceAndAnswered() throws Exception {
        // Clearing the cached event message lets this message count as new.
        GameCache.setEventMessage(null);
        Intent intent = started("{\"techCode\":402,\"message\":\"Play tonight?\"}", EventMessageActivity.class);
        EventMessageActivity message = open(EventMessageActivity.class, intent);
        assertEquals("Play tonight?", text(message, R.id.eventHighPriorityMessageTexyView));
        // A second screen built from the same intent finishes at once, so the message is shown
        // only once.
        assertTrue(open(EventMessageActivity.class, intent).isFinishing());
        yes(message);
        // The answer echoes the message and carries the device language and the YES label's text.
        JSONObject answer = awaitPacket(402);
        assertEquals(GameCache.getDeviceLanguage(), answer.getString("msgLang"));
        assertEquals("Play tonight?", answer.getString("message"));
        assertEquals(message.getString(R.string.eventHighPriorityActivity_YES), answer.getString("answer"));
        assertTrue(message.isFinishing());
    }
}
