/*
 * Drives the game list, create-game and jackpot screens against the test game server. The server
 * sends the list (101), balance (122), bonus-day (258) and jackpot (127) lines, and the test waits
 * until the views show them. It then taps buttons and checks the packets sent back. Joining (116),
 * creating (121) and joining the big game (117) are checked against the cached balance, mode and
 * private flag. The repeating 101 and 127 requests are counted to show they come every three
 * seconds, only while a screen is resumed.
 */
package lu.mibenex.lotto.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import lu.mibenex.lotto.free.diferent.notsorted.onlygray.ListGameActivity;
import lu.mibenex.lotto.free.diferent.onlygrayy.AdManager;
import lu.mibenex.lotto.free.diferent.onlygrayy.JackpotActivity;
import lu.mibenex.lotto.free.similar.ChatConnection;

/** The list of open games, creating a game and the jackpot screen, driven by the stand-in server. */
public class GameListTest extends AppTestBase {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a snackbar with this text shows in the activity's window. */
    static boolean snackbarShows(Activity activity, String text) {
        // Runs posted main work first, so a snackbar shown from a click is in the view tree before
        // it is searched.
        idle();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Matching the Material snackbar text id keeps a button or label with the same text from
        // counting.
        return found.stream().anyMatch(view -> view.getId() == com.google.android.material.R.id.snackbar_text);
    }

    private static ListGameActivity listScreen() {
        return Robolectric.buildActivity(ListGameActivity.class).setup().get();
    }

    private static String balance(int coins) {
        // Builds a code-122 line; only balanceMoney matters for these tests, so the counters are
        // all 0.
        return "{\"techCode\":122,\"balanceMoney\":" + coins + ",\"countGame\":0,\"countWin\":0,\"countStar\":0}";
    }

    @Test
    public void tappingAGameJoinsItWithTheModeOnlyWhenTheBalanceCoversTheStake() throws Exception {
        GameCache.setGameMode(1);
        ListGameActivity list = listScreen();
        ListView games = list.findViewById(R.id.gameListView);
        serverSendsAndAwait("{\"techCode\":101,\"prepareGameList\":[{\"gameID\":\"g1\",\"nameOwnerGame\":\"Ann\",\"stavka\":1000,"
                + "\"sizePlayerList\":3}],\"bigGameJackpot\":0}", () -> games.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 999 is one coin below the game's stake of 1000; the balance view shows it without a
        // separator, while 1000 shows as "1,000".
        serverSendsAndAwait(balance(999), () -> text(list, R.id.textViewMoneyListGameActivity).equals("999"));
        games.getChildAt(0).performClick();
        assertTrue(snackbarShows(list, list.getString(R.string.innapp_monney_message)));
        nextStarted(EventRewardActivity.class);
        // Waits half a second to make sure no join packet 116 follows the refused tap.
        assertNoPacket(116, 500);

        // A balance equal to the stake is enough to join from the list.
        serverSendsAndAwait(balance(1000), () -> text(list, R.id.textViewMoneyListGameActivity).equals("1,000"));
        games.getChildAt(0).performClick();
        JSONObject join = awaitPacket(116);
        assertEquals("g1", join.getString("gameID"));
        // The join packet carries the game mode set in GameCache before the screen opened.
        assertEquals(1, join.getInt("gameMode"));
    }

    @Test
    public void modeButtonsSendTheModeWhichIsAlsoRepeatedEveryThreeSecondsWhileShown() throws Exception {
        GameCache.setGameMode(0);
        ActivityController<ListGameActivity> controller = Robolectric.buildActivity(ListGameActivity.class).setup();
        // The first 101 is sent on resume and the second by the three-second repeat; awaitPacket
        // waits up to ten seconds, so both arrive in time.
        assertEquals(0, awaitPacket(101).getInt("gameMode"));
        assertEquals(0, awaitPacket(101).getInt("gameMode"));
        controller.pause();
        // 3.5 seconds is longer than one repeat interval, so having no 101 here shows that the
        // repeat stops on pause.
        assertNoPacket(101, 3500);
        // Paused, the buttons alone send.
        controller.get().findViewById(R.id.textViewFastModeListGameActivity).performClick();
        // The fast button also stores mode 1 in GameCache before sending it.
        assertEquals(1, GameCache.getGameMode());
        assertEquals(1, awaitPacket(101).getInt("gameMode"));
        controller.get().findViewById(R.id.textViewSlowModeListGameActivity).performClick();
        assertEquals(0, awaitPacket(101).getInt("gameMode"));
    }

    @Test
    public void listButtonsOpenTheirScreensAndTheBonusDayIsTaken() throws Exception {
        ListGameActivity list = listScreen();
        list.findViewById(R.id.textViewCreateGameListGameActivity).performClick();
        nextStarted(CreatePrepareGameActivity.class);
        list.findViewById(R.id.JackpotLinearLayout).performClick();
        nextStarted(JackpotActivity.class);
        list.findViewById(R.id.textViewInnAppListGameActivity).performClick();
        nextStarted(InnAppActivity.class);
        rewardIsPlayed(list, R.id.imageViewRewardListGameActivity);

        View bonus = list.findViewById(R.id.imageView_bonus_day_list_game_activity);
        // bonusDayState 0 shows the bonus button and 1 hides it.
        serverSendsAndAwait("{\"techCode\":258,\"bonusDayState\":0}", () -> bonus.getVisibility() == View.VISIBLE);
        bonus.performClick();
        // The bonus tap sends 258 with the app's package name and shows the next_bonus_day toast.
        assertEquals(list.getPackageName(), awaitPacket(258).getString("packageName"));
        assertEquals(list.getString(R.string.next_bonus_day), lastToast());
        serverSendsAndAwait("{\"techCode\":258,\"bonusDayState\":1}", () -> bonus.getVisibility() == View.GONE);
    }

    /** A tap on the reward button plays the rewarded video, at the latest on a second tap once it is loaded. */
    static void rewardIsPlayed(Activity activity, int button) throws Exception {
        // Rewarded ads are switched on first; the first tap may only start loading a video, idle
        // lets it load, and the second tap then plays it, which sends code 259.
        AdManager.setRewardedEnabled(true);
        activity.findViewById(button).performClick();
        idle();
        activity.findViewById(button).performClick();
        awaitPacket(259);
    }

    @Test
    public void aStakeButtonCreatesTheGameWithModeAndLockOnlyWithinTheBalance() throws Exception {
        GameCache.setBalance(1000);
        GameCache.setGameMode(0);
        // Mode and private flag start at 0 so the taps below can be seen turning both to 1.
        GameCache.setPrivateMode(0);
        listScreen().findViewById(R.id.textViewCreateGameListGameActivity).performClick();
        CreatePrepareGameActivity create = Robolectric.buildActivity(CreatePrepareGameActivity.class,
                nextStarted(CreatePrepareGameActivity.class)).setup().get();
        LinearLayout stakes = create.findViewById(R.id.linearLayoutListStavkaForCreatePrepareGame);
        // Five stake buttons; with balance 1000 the third shows "1,000", and the fourth is a stake
        // the balance does not cover.
        assertEquals(5, stakes.getChildCount());
        assertEquals("1,000", ((TextView) stakes.getChildAt(2)).getText().toString());

        // An uncovered stake shows the money snackbar, opens the reward screen, sends no 121 and
        // keeps this screen open.
        stakes.getChildAt(3).performClick();
        assertTrue(snackbarShows(create, create.getString(R.string.innapp_monney_message)));
        nextStarted(EventRewardActivity.class);
        assertNoPacket(121, 500);
        assertFalse(create.isFinishing());

        // Each of these taps switches its setting from 0 to 1, as the created packet shows.
        create.findViewById(R.id.linearLayoutFastModeCreatePrepareGame).performClick();
        create.findViewById(R.id.imageViewPrivateModeCreatePrepareGame).performClick();
        stakes.getChildAt(2).performClick();
        JSONObject created = awaitPacket(121);
        // The stake equal to the whole balance of 1000 is accepted, and the screen closes after
        // sending 121.
        assertEquals(1000, created.getInt("stavka"));
        assertEquals(1, created.getInt("gameMode"));
        assertEquals(1, created.getInt("privateMode"));
        assertTrue(create.isFinishing());
    }

    @Test
    public void withoutAConnectionAStakeButtonOnlyClosesTheScreen() throws Exception {
        GameCache.setBalance(0);
        CreatePrepareGameActivity create = Robolectric.buildActivity(CreatePrepareGameActivity.class).setup().get();
        // Turning reconnecting off before close and waiting for isConnected to turn false make
        // sure the tap happens without a connection.
        ChatConnection.setReconnecting(false);
        ChatConnection.close();
        await(() -> !ChatConnection.isConnected());
        ((LinearLayout) create.findViewById(R.id.linearLayoutListStavkaForCreatePrepareGame)).getChildAt(0).performClick();
        // With no connection the tap only closes the screen: no snackbar and no started activity,
        // even though the balance is 0.
        assertTrue(create.isFinishing());
        assertFalse(snackbarShows(create, create.getString(R.string.innapp_monney_message)));
        assertNull(shadowOf(create.getApplication()).getNextStartedActivity());
    }

    @Test
    public void jackpotScreenShowsTheBigGameAndJoinsItFromTheOneWinCard() throws Exception {
        listScreen().findViewById(R.id.JackpotLinearLayout).performClick();
        // The intent from the list's jackpot tap is replayed, so the screen is built as the app
        // would start it.
        ActivityController<JackpotActivity> screen = Robolectric.buildActivity(JackpotActivity.class, nextStarted(JackpotActivity.class)).setup();
        JackpotActivity jackpot = screen.get();
        // Asked on resume, then again every three seconds.
        awaitPacket(127);
        awaitPacket(127);
        awaitPacket(127);
        // A quick pause and resume leaves one asking thread.
        screen.pause().resume();
        // Drops the 127 packets from around the pause and resume; a 4-second window, longer than
        // one three-second interval, must then hold exactly one request, where two repeating
        // senders would give two.
        drainPackets(500);
        assertEquals(1, countPackets(127, 4000));
        serverSendsAndAwait("{\"techCode\":127,\"bigGameJackpot\":123456,\"bigGameStavka\":100,\"bigGameSizeListPlayers\":42,"
                + "\"bigGameTime\":179999,\"bigGameIsJoined\":1}", () -> text(jackpot, R.id.textViewJackpotActivity).equals("123,456"));
        assertEquals("100", text(jackpot, R.id.textViewStavkaJackpotActivity));
        assertEquals("42", text(jackpot, R.id.textViewCountOfPlayersJackpotActivity));
        // bigGameTime 179999, just under 180000, shows as "2".
        assertEquals("2", text(jackpot, R.id.textViewTimerJackpotActivity));
        // bigGameIsJoined 1 shows can_be_join and 0 shows can_not_be_joined on the join button.
        assertEquals(jackpot.getString(R.string.can_be_join), text(jackpot, R.id.textViewJoinButtonJackpotActivity));
        serverSendsAndAwait("{\"techCode\":127,\"bigGameJackpot\":1,\"bigGameStavka\":1,\"bigGameSizeListPlayers\":1,"
                + "\"bigGameTime\":0,\"bigGameIsJoined\":0}",
                () -> text(jackpot, R.id.textViewJoinButtonJackpotActivity).equals(jackpot.getString(R.string.can_not_be_joined)));
        serverSendsAndAwait(balance(2500), () -> text(jackpot, R.id.textViewMoneyJackpotActivity).equals("2,500"));

        // Tapping a card switches the description below to that card's text.
        jackpot.findViewById(R.id.linearLayout_jackpot_gift).performClick();
        assertEquals(jackpot.getString(R.string.jackpot_activity_gift_Description), text(jackpot, R.id.textViewJackpotDescription));
        jackpot.findViewById(R.id.linearLayout_jackpot_1_win).performClick();
        assertEquals(jackpot.getString(R.string.jackpot_activity_1_win_Description), text(jackpot, R.id.textViewJackpotDescription));

        jackpot.findViewById(R.id.textViewJoinButtonJackpotGift).performClick();
        // The gift card's join button only shows the soon toast, keeps its description and sends
        // no 117.
        assertEquals(jackpot.getString(R.string.soon), lastToast());
        assertEquals(jackpot.getString(R.string.jackpot_activity_gift_Description), text(jackpot, R.id.textViewJackpotDescription));
        assertNoPacket(117, 300);
        jackpot.findViewById(R.id.textViewJoinButtonJackpotActivity).performClick();
        // The one-win card's join button sends 117.
        awaitPacket(117);

        jackpot.findViewById(R.id.textViewInnAppJackpotActivity).performClick();
        nextStarted(InnAppActivity.class);
        rewardIsPlayed(jackpot, R.id.imageViewRewardJackpotActivity);
    }
}
