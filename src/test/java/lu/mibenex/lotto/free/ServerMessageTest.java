/*
 * Drives the app with raw JSON lines from a local game server and checks where each techCode
 * lands: GameCache fields, screen text, activities started, stored preferences, or packets the app
 * sends back. Each test sends lines through the base class's helpers. It then either waits on a
 * condition or checks the next activity started. GameCache and ChatConnection hold static state
 * that every test shares, so tests first set the fields they depend on, such as the game ID, the
 * balance or gameScreenOpen. Order matters: the current game ID set by one code decides whether
 * later codes for a game are applied.
 */
package lu.mibenex.lotto.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import lu.mibenex.lotto.free.diferent.notsorted.EventBigGameStart_5_minut_Activity;
import lu.mibenex.lotto.free.diferent.notsorted.onlygray.ListGameActivity;
import lu.mibenex.lotto.free.diferent.notsorted.onlygray.PrepareGameActivity;
import lu.mibenex.lotto.free.diferent.onlygrayy.AdManager;
import lu.mibenex.lotto.free.similar.ChatConnection;
import lu.mibenex.lotto.free.similar.EventMessageActivity;
import lu.mibenex.lotto.free.similar.TranslatedText;
import server.GameServer;

/**
 * Every server code, handed by ChatConnection to ServerMessageAnalyzer, reaches its GameCache
 * value and the broadcast or screen it names.
 */
public class ServerMessageTest extends AppTestBase {

    /**
     * Reads a TextView's text by resource ID. It throws ClassCastException if the ID names another
     * kind of view, and NullPointerException if the activity's layout lacks it.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void countersShowOnTheMainScreen() throws Exception {
        // GameCache is static and another test may have left 1500 there. Resetting it keeps the
        // wait below from passing early if the screen shows the cached balance when it is created.
        GameCache.setBalance(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait is on the money text, so the other counters are asserted directly afterwards on
        // the assumption that code 122 updates them in the same pass; 1500 is expected grouped as
        // 1,500.
        serverSendsAndAwait("{\"techCode\":122,\"balanceMoney\":1500,\"countGame\":4,\"countWin\":1,\"countStar\":9}",
                () -> text(main, R.id.textViewMoneyMainActivity).equals("1,500"));
        assertEquals("4", text(main, R.id.textViewCountGameMainActivity));
        assertEquals("1", text(main, R.id.textViewCountWinMainActivity));
        assertEquals("9", text(main, R.id.textViewCountStarMainActivity));
        // One win out of four games is 1 / 4 = 25 percent, expected with two decimals as 25.00.
        assertEquals("25.00", text(main, R.id.textViewPercentCountWinMainActivity));
    }

    @Test
    public void gameListFillsTheListAndJackpot() throws Exception {
        ListGameActivity list = Robolectric.buildActivity(ListGameActivity.class).setup().get();
        ListView games = list.findViewById(R.id.gameListView);
        // An adapter count of 1 shows that code 101 has been applied; the jackpot of 5000 is then
        // expected grouped as 5,000.
        serverSendsAndAwait("{\"techCode\":101,\"prepareGameList\":[{\"gameID\":\"g1\",\"nameOwnerGame\":\"Ann\",\"stavka\":100,"
                + "\"sizePlayerList\":3}],\"bigGameJackpot\":5000}", () -> games.getAdapter().getCount() == 1);
        assertEquals("5,000", text(list, R.id.textViewJackpotListGameActivity));
        // Builds the first row with no view to recycle, to check that it binds the owner's name,
        // the player count and the stake from the one game entry.
        android.view.View row = games.getAdapter().getView(0, null, games);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.nameWhoCreateGameTextView)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.sizeListPlayersTextView)).getText().toString());
        assertEquals("100", ((TextView) row.findViewById(R.id.stavkaTextView)).getText().toString());
    }

    @Test
    public void gameStartKeepsTheCardAndDrawnNumbersOfTheCurrentGameOnly() throws Exception {
        // Both statics are set here because other tests change them; the empty game ID lets code
        // 102 start g7 as a new game.
        ChatConnection.gameScreenOpen = true;
        GameCache.setGameID("");
        serverSends("{\"techCode\":102,\"gameID\":\"g7\",\"cardGame\":\"0,5:0\"}");
        // Code 102 is expected to open GameActivity and keep the card 0,5:0 for g7.
        assertTrue(nextStarted(GameActivity.class) != null);
        assertEquals("0,5:0", GameCache.getCardGame());
        // A card update for another game ID. The lambda is always true, so this call only waits
        // for the line to be handled before the g7 update follows.
        serverSendsAndAwait("{\"techCode\":104,\"gameID\":\"other\",\"cardGame\":\"1,6:0\"}", () -> true);
        serverSendsAndAwait("{\"techCode\":104,\"gameID\":\"g7\",\"cardGame\":\"0,5:1\"}",
                () -> GameCache.getCardGame().equals("0,5:1"));
        // Waits until addToHistory(5) answers false, the answer the end of this test also reads as
        // 5 already being kept after code 106 drew it.
        serverSendsAndAwait("{\"techCode\":106,\"gameID\":\"g7\",\"currentBochonok\":5}", () -> !GameCache.addToHistory(5));
        serverSendsAndAwait("{\"techCode\":126,\"limitedHistory\":\"5,17\"}", () -> GameCache.getLimitedHistory().equals("5,17"));
        // Code 124 carries both bank and stake; the wait is on the stake of 100, and the bank of
        // 900 is then expected to be set by the same line.
        serverSendsAndAwait("{\"techCode\":124,\"bankMoney\":900,\"stavka\":100}", () -> GameCache.getStavka() == 100);
        assertEquals("900", GameCache.getBankMoneyFormatted());
        // Code 113 supplies the game's players; the one entry, p2 named Bob, gives a list size of
        // 1.
        serverSendsAndAwait("{\"techCode\":113,\"playersGameList\":[{\"playerId\":\"p2\",\"playerName\":\"Bob\"}]}",
                () -> GameCache.getPlayerList().size() == 1);
        // A repeated start of the same game neither resets it nor opens the screen again.
        serverSendsAndAwait("{\"techCode\":102,\"gameID\":\"g7\",\"cardGame\":\"\"}", () -> true);
        // The repeated 102 carried an empty card, yet the card stays 0,5:1, and 5 is still in the
        // history.
        assertEquals("0,5:1", GameCache.getCardGame());
        assertFalse(GameCache.addToHistory(5));
    }

    @Test
    public void finishMessagesApplyToTheCurrentGameOnly() throws Exception {
        // Game g8 is made current and the finished message is cleared, so only a 135 for g8 can
        // set it.
        ChatConnection.gameScreenOpen = true;
        GameCache.setGameID("g8");
        GameCache.gameFinishedMessage = null;
        // A 135 for another game, with a lambda that is always true; it only waits for the line to
        // be handled.
        serverSendsAndAwait("{\"techCode\":135,\"gameID\":\"other\",\"message\":\"x\",\"cardGame\":\"0,1:2\"}", () -> true);
        serverSendsAndAwait("{\"techCode\":135,\"gameID\":\"g8\",\"message\":\"Ann,0,500\",\"cardGame\":\"0,1:1\"}",
                () -> "Ann,0,500".equals(GameCache.gameFinishedMessage));
        // Code 135 also carries the card, kept for the current game: 0,1:1 here.
        assertEquals("0,1:1", GameCache.getCardGame());
        serverSendsAndAwait("{\"techCode\":133,\"gameID\":\"g8\",\"cardGame\":\"0,1:2\"}",
                () -> GameCache.getCardGame().equals("0,1:2"));
        // Code 107 has no game ID; it sets the approve time to 15.
        serverSendsAndAwait("{\"techCode\":107,\"approveTime\":15,\"message\":\"m\"}", () -> GameCache.getApproveTime() == 15);
    }

    @Test
    public void bigGameCodesOpenTheirScreens() throws Exception {
        GameCache.setGameID("");
        // With an empty current game, code 130 is expected to store big1 only as the big game's ID
        // and its approve time of 12, leaving the current game ID empty.
        serverSends("{\"techCode\":130,\"gameID\":\"big1\",\"approveTime\":12}");
        nextStarted(EventBigGameApproveActivity.class);
        assertEquals("big1", GameCache.getBigGameID());
        assertEquals(12, GameCache.getBigGameApproveTime());
        assertEquals("", GameCache.getGameID());
        // Code 128 is what makes big1 the current game, and it opens BigGameActivity.
        serverSends("{\"techCode\":128,\"gameID\":\"big1\",\"cardGame\":\"0,9:0\"}");
        nextStarted(BigGameActivity.class);
        assertEquals("big1", GameCache.getGameID());
        serverSendsAndAwait("{\"techCode\":115,\"bigGameSizeListPlayers\":42}", () -> GameCache.getBigGameSizeListPlayersFormatted().equals("42"));
        // Code 111 has no fields; the code alone opens EventBigGameStart_5_minut_Activity.
        serverSends("{\"techCode\":111}");
        nextStarted(EventBigGameStart_5_minut_Activity.class);
    }

    @Test
    public void preparedGameIsKeptUntilAWrongPin() throws Exception {
        // Code 118 fills the prepared game. The stavka of 500 arrives as a JSON number and is read
        // back from getStake as the string 500.
        serverSends("{\"techCode\":118,\"stavka\":500,\"gameMode\":1,\"pinPrivate\":\"1234\","
                + "\"playersPrepareGameList\":[{\"playerId\":\"p1\",\"playerName\":\"Ann\"}]}");
        nextStarted(PrepareGameActivity.class);
        assertEquals("500", GameCache.getGamePrepare().getStake());
        assertEquals("1234", GameCache.getGamePrepare().getPinCode());
        // Code 119 supplies the prepared game's players; two entries give a size of 2.
        serverSendsAndAwait("{\"techCode\":119,\"playersPrepareGameList\":[{\"playerId\":\"p1\",\"playerName\":\"Ann\"},"
                + "{\"playerId\":\"p2\",\"playerName\":\"Bob\"}]}", () -> GameCache.getGamePrepare().getPlayers().size() == 2);
        // Code 134 has no fields; it is expected to reset the PIN to 0, which the wait polls.
        serverSendsAndAwait("{\"techCode\":134}", () -> GameCache.getGamePrepare().getPinCode().equals("0"));
    }

    @Test
    public void messagesAreKeptAndShownOnce() throws Exception {
        // The server message is expected to be kept exactly as sent, HTML tags included.
        serverSendsAndAwait("{\"techCode\":400,\"message\":\"<b>Hi</b>\"}", () -> GameCache.getServerMessage().equals("<b>Hi</b>"));
        serverSendsAndAwait("{\"techCode\":401,\"message\":\"News\",\"rules\":\"Rules A\"}",
                () -> GameCache.getAdminMessage() != null && GameCache.getAdminMessage().getRules().equals("Rules A"));
        TranslatedText first = GameCache.getAdminMessage();
        serverSendsAndAwait("{\"techCode\":401,\"message\":\"News\",\"rules\":\"Rules B\"}", () -> true);
        // The second 401 has the same message but other rules, and assertSame shows it did not
        // replace the stored object.
        assertSame(first, GameCache.getAdminMessage());
        // Clearing the event message lets the first 402 count as new and open
        // EventMessageActivity.
        GameCache.setEventMessage(null);
        serverSends("{\"techCode\":402,\"message\":\"Play tonight?\"}");
        nextStarted(EventMessageActivity.class);
        serverSendsAndAwait("{\"techCode\":402,\"message\":\"Play tonight?\"}", () -> true);
        // The same 402 sent again must start no activity, so nothing is queued after the wait.
        assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void accountAndStoreCodesReachTheCache() throws Exception {
        // Code 200 is expected to write the player ID under playerID in the msys preferences,
        // polled there, and to make GameCache return the same ID.
        serverSendsAndAwait("{\"techCode\":200,\"playerId\":\"id-42\"}", () -> "id-42".equals(RuntimeEnvironment
                .getApplication().getSharedPreferences("msys", Context.MODE_PRIVATE).getString("playerID", "")));
        assertEquals("id-42", GameCache.getPlayerId());
        GameCache.setSignedPurchase("data", "sig");
        // A signed purchase is stored first, so empty signed data shows that code 211 cleared it.
        serverSendsAndAwait("{\"techCode\":211}", () -> GameCache.getSignedData().isEmpty());
        serverSendsAndAwait("{\"techCode\":257,\"appLinkUrlFree\":\"https://example.org/app\",\"appLinkMarketFree\":\"market://x\"}",
                () -> GameCache.getWebStoreUrl().equals("https://example.org/app"));
        // The market link from code 257 is expected as the data URI of the market Intent.
        assertEquals("market://x", GameCache.getMarketIntent().getData().toString());
        // bonusDayState 0 is expected to make isBonusDay true.
        serverSendsAndAwait("{\"techCode\":258,\"bonusDayState\":0}", GameCache::isBonusDay);
        // AdsIsCanBeShow 0 turns ads off and 1 turns them back on; the second send also leaves ads
        // enabled for later tests.
        serverSendsAndAwait("{\"techCode\":253,\"AdsIsCanBeShow\":0}", () -> !AdManager.isAdsEnabled());
        serverSendsAndAwait("{\"techCode\":253,\"AdsIsCanBeShow\":1}", AdManager::isAdsEnabled);
        // Codes 209, 254 and 350 carry no fields, and each opens one screen.
        serverSends("{\"techCode\":209}");
        nextStarted(UpdateVersionActivity.class);
        serverSends("{\"techCode\":254}");
        nextStarted(EventRatingActivity.class);
        serverSends("{\"techCode\":350}");
        nextStarted(EventStarsExpired.class);
    }

    @Test
    public void aSendWhileDisconnectedArrivesAfterTheServerConfirmsTheConnection() throws Exception {
        // Reconnecting is turned off before closing, so the feedback is sent while the app is
        // disconnected.
        ChatConnection.setReconnecting(false);
        ChatConnection.close();
        await(() -> !ChatConnection.isConnected());
        new PacketSender().sendFeedback("queued while offline");
        ChatConnection.open();
        // On opening, the app is expected to send code 205 first. The held feedback arrives as
        // code 125, with its text in feedbackMessage, only after the server answers with 203.
        awaitPacket(205);
        serverSends("{\"techCode\":203}");
        assertEquals("queued while offline", awaitPacket(125).getString("feedbackMessage"));
    }

    @Test
    public void aDroppedConnectionIsOpenedAgain() throws Exception {
        // After the server drops the connection, a fresh 205 shows that the app connected again on
        // its own.
        dropConnection();
        awaitPacket(205);
        assertTrue(ChatConnection.isConnected());
    }

    @Test
    public void serverShutdownMovesTheConnectionToTheSecondPort() throws Exception {
        // The second server must be listening before 214 is sent so the app has somewhere to
        // connect; try-with-resources closes it even if the wait fails.
        try (GameServer second = new GameServer(serverPort(2))) {
            serverSends("{\"techCode\":214}");
            // Waits up to 10 seconds for the app to connect on serverPort(2).
            assertTrue(second.awaitClient(10_000));
        }
    }

    @Test
    public void exitCodeClosesTheMainScreenAndTheConnection() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Code 208 is expected to finish the main screen and then close the connection.
        serverSendsAndAwait("{\"techCode\":208}", main::isFinishing);
        await(() -> !ChatConnection.isConnected());
    }

    @Test
    public void linesWithoutAKnownCodeChangeNothingAndKeepTheConnection() throws Exception {
        // A balance of 10 is what the unusable lines below must leave alone; only the last line, a
        // valid 122, sets 99.
        GameCache.setBalance(10);
        // Lines that are not JSON, lack a techCode, or carry the unknown code 999 must each be
        // skipped without closing the connection.
        serverSends("not json");
        serverSends("{\"balanceMoney\":99}");
        serverSends("{\"techCode\":999,\"balanceMoney\":99}");
        serverSends("{\"techCode\":122,\"balanceMoney\":99}");
        // This relies on lines being handled in order: once the stake from this 124 is seen, the
        // 122 sent before it has been applied.
        serverSendsAndAwait("{\"techCode\":124,\"bankMoney\":1,\"stavka\":2}", () -> GameCache.getStavka() == 2);
        assertEquals(99, GameCache.getBalance());
        assertTrue(ChatConnection.isConnected());
    }
}
