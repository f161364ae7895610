/*
 * Checks the game and big game screens as the server's lines change them. startGame clears the
 * cached game id and history and sends the start line, and openGame builds the GameActivity from
 * the intent the app started. Each test then sends lines such as drawn numbers (106), touch
 * results (105), players (113) and game ends, waiting until the views change. Cards are strings of
 * "cell,number:state" entries separated by ";". Cell views use the ids row*10+column and player
 * views ids from 700 upward. openGame, text and passTime are also used by EventScreenTest.
 */
package lu.mibenex.lotto.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import lu.mibenex.lotto.free.similar.ChatConnection;
import lu.mibenex.lotto.free.similar.UiConstants;

/** The game screen and the big game screen, driven by the server's lines. */
public class GameScreenTest extends AppTestBase {

    /** The server starts game "g1" with this card; returns the intent of the screen the app opens. */
    static Intent startGame(int code, Class<? extends Activity> screen, String card) throws Exception {
        // Sets the shared gameScreenOpen flag, which AppTestBase clears after each test, and
        // clears the static cached id and history so the start line is handled as a new game.
        ChatConnection.gameScreenOpen = true;
        GameCache.setGameID("");
        GameCache.setLimitedHistory("");
        serverSends("{\"techCode\":" + code + ",\"gameID\":\"g1\",\"cardGame\":\"" + card + "\"}");
        return nextStarted(screen);
    }

    static GameActivity openGame(String card) throws Exception {
        return Robolectric.buildActivity(GameActivity.class, startGame(102, GameActivity.class, card)).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drawable resource a view's background came from, or its colour for a plain colour. */
    private static int background(Activity activity, int id) {
        Drawable drawable = activity.findViewById(id).getBackground();
        // Plain-colour cells compare by colour and marked cells by the resource id their drawable
        // was loaded from, so one int can be checked against either.
        return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : shadowOf(drawable).getCreatedFromResId();
    }

    private static String history(Activity activity) {
        LinearLayout strip = activity.findViewById(R.id.historyLinearLayout);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Children are joined with commas in view order, so empty slots show as nothing
            // between commas, for example "3,,,".
            texts.append(i == 0 ? "" : ",").append(((TextView) strip.getChildAt(i)).getText());
        }
        return texts.toString();
    }

    static void passTime(long millis) {
        // Advances the main looper's clock by this much and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void cardShowsTheServerCardInEightyOneCells() throws Exception {
        // For "53,44:1" the view with id 53 (row 5, column 3) shows 44 on the o drawable; state 0
        // keeps the plain background and state 2 uses x.
        GameActivity game = openGame("0,5:0;53,44:1;88,90:2");
        for (int row = 0; row < 9; row++) {
            for (int column = 0; column < 9; column++) {
                // All 81 ids from 0 to 88 with no 9 as last digit must exist.
                assertNotNull("cell " + row + column, game.findViewById(row * 10 + column));
            }
        }
        assertEquals("5", text(game, 0));
        assertEquals(UiConstants.backgroundColor, background(game, 0));
        assertEquals("44", text(game, 53));
        assertEquals(R.drawable.o, background(game, 53));
        assertEquals("90", text(game, 88));
        assertEquals(R.drawable.x, background(game, 88));
        // A cell missing from the card shows no number.
        assertEquals("", text(game, 1));
    }

    @Test
    public void drawnNumbersShowTheLastFourInTheHistory() throws Exception {
        ActivityController<GameActivity> screen = Robolectric.buildActivity(GameActivity.class, startGame(102, GameActivity.class, "0,5:0")).setup();
        GameActivity game = screen.get();
        // Another screen covers the game for the first three numbers, then the phone turns: each
        // number still counts once, on the same screen.
        screen.pause();
        for (int number = 1; number <= 6; number++) {
            if (number == 4) {
                // The paused screen still handles the first three numbers; waiting here makes sure
                // they are shown before it resumes.
                await(() -> text(game, R.id.textViewCurrentBochonok).equals("3"));
                screen.resume();
                Configuration turned = new Configuration(game.getResources().getConfiguration());
                turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
                // A configuration change on the controller; the last assertion shows the same
                // activity instance stays.
                screen.configurationChange(turned);
            }
            serverSends("{\"techCode\":106,\"gameID\":\"g1\",\"currentBochonok\":" + number + "}");
        }
        await(() -> text(game, R.id.textViewCurrentBochonok).equals("6"));
        // The history holds the four numbers before the current one, newest first: after 1 to 6
        // the current number is 6 and the history 5,4,3,2.
        assertEquals("5,4,3,2", history(game));
        assertEquals(game, screen.get());
    }

    @Test
    public void reconnectHistoryIsReplayedSkippingEmptyNumbers() throws Exception {
        Intent started = startGame(102, GameActivity.class, "0,5:0");
        // The history arrives before the screen exists, so it is only stored in GameCache.
        serverSendsAndAwait("{\"techCode\":126,\"limitedHistory\":\"3,8\"}", () -> GameCache.getLimitedHistory().equals("3,8"));
        GameActivity game = Robolectric.buildActivity(GameActivity.class, started).setup().get();
        // On create the last entry of "3,8" becomes the current number, the rest fills the strip
        // with empty slots after it, and the cached history is cleared.
        assertEquals("8", text(game, R.id.textViewCurrentBochonok));
        assertEquals("3,,,", history(game));
        assertEquals("", GameCache.getLimitedHistory());

        serverSendsAndAwait("{\"techCode\":126,\"limitedHistory\":\"5,,17,20\"}",
                () -> text(game, R.id.textViewCurrentBochonok).equals("20"));
        // With the screen open, "5,,17,20" makes 20 current and puts 17,5 in the history newest
        // first; the empty entry is skipped, not shown.
        assertEquals("17,5,,", history(game));
        assertEquals("", GameCache.getLimitedHistory());
    }

    @Test
    public void tapOnANumberSendsItAndTheServersAnswerMarksTheCell() throws Exception {
        GameActivity game = openGame("53,44:0;1,9:0");
        // Cell 2 is not on the card, so the tap sends nothing and changes nothing.
        game.findViewById(2).performClick();
        assertNoPacket(105, 300);
        assertEquals("", text(game, 2));
        assertEquals(UiConstants.backgroundColor, background(game, 2));

        game.findViewById(53).performClick();
        JSONObject touch = awaitPacket(105);
        assertEquals(53, touch.getInt("cellIndex"));
        // The touch packet carries the cell id as a number and the cell's number as a string.
        assertEquals("44", touch.getString("touchNumber"));
        serverSendsAndAwait("{\"techCode\":105,\"checkResult\":\"53\"}", () -> background(game, 53) == R.drawable.o);
        // Code 109 marks the listed cell with x, while cell 2 stays plain.
        serverSendsAndAwait("{\"techCode\":109,\"unusedBochonok\":\"1\"}", () -> background(game, 1) == R.drawable.x);
        assertEquals(UiConstants.backgroundColor, background(game, 2));
    }

    @Test
    public void playersAreListedOnTwoLinesAndWinnersMarked() throws Exception {
        GameActivity game = openGame("0,5:0");
        String me = GameCache.getPlayerId();
        // Seven players: the own id first, then p1 to p6, where p1 gets a long name.
        StringBuilder players = new StringBuilder("[{\"playerId\":\"" + me + "\",\"playerName\":\"me\"}");
        for (int i = 1; i <= 6; i++) {
            players.append(",{\"playerId\":\"p").append(i).append("\",\"playerName\":\"").append(i == 1 ? "Alexander" : "P" + i).append("\"}");
        }
        LinearLayout line1 = game.findViewById(R.id.listPlayersLinearLayoutLine1);
        LinearLayout line2 = game.findViewById(R.id.listPlayersLinearLayoutLine2);
        serverSendsAndAwait("{\"techCode\":113,\"playersGameList\":" + players + "]}", () -> line2.getChildCount() == 1);
        // The first line holds six players and the seventh goes to the second line; the first view
        // is tagged with its player id.
        assertEquals(6, line1.getChildCount());
        assertEquals(me, line1.getChildAt(0).getTag());
        // View 701 is p1, whose name "Alexander" is cut to its first six letters.
        assertEquals("Alexan", text(game, 701));
        assertEquals("P6", ((TextView) line2.getChildAt(0)).getText().toString());
        // Resending the list with one name changed replaces the views instead of adding: the
        // counts stay six and one.
        serverSendsAndAwait("{\"techCode\":113,\"playersGameList\":" + players.toString().replace("P6", "Q6") + "]}",
                () -> ((TextView) line2.getChildAt(line2.getChildCount() - 1)).getText().toString().equals("Q6"));
        assertEquals(1, line2.getChildCount());
        assertEquals(6, line1.getChildCount());

        // Code 112 gives the named player's view, 706 for p6, the accent colour.
        serverSendsAndAwait("{\"techCode\":112,\"message\":\"p6\"}", () -> background(game, 706) == UiConstants.accentColor);
        // Code 114 lists winners by id: p3 (view 703) and the own id (view 700) get the error
        // colour, others such as 702 stay plain, and the message names each winner on its own
        // line.
        serverSendsAndAwait("{\"techCode\":114,\"message\":\"p3," + me + "\"}", () -> background(game, 703) == UiConstants.errorColor);
        assertEquals(UiConstants.errorColor, background(game, 700));
        assertEquals(UiConstants.backgroundColor, background(game, 702));
        assertEquals(game.getString(R.string.multi_winner_message) + "\nP3\n" + text(game, 700) + "\n", text(game, R.id.messageGame));
    }

    @Test
    public void bankStakeAndBalanceAreShown() throws Exception {
        GameActivity game = openGame("0,5:0");
        // 12000 shows as "12,000", while 500 has no separator.
        serverSendsAndAwait("{\"techCode\":124,\"bankMoney\":12000,\"stavka\":500}",
                () -> text(game, R.id.bankMoneyGameActivityTextView).equals("12,000"));
        assertEquals("500", text(game, R.id.stavkaGameActivityTextView));
        serverSendsAndAwait("{\"techCode\":122,\"balanceMoney\":2500,\"countGame\":1,\"countWin\":0,\"countStar\":0}",
                () -> text(game, R.id.myMoneyGameActivityTextView).equals("2,500"));
    }

    @Test
    public void gameOverShowsTheWinnerAndTheFinalCardThenCountsDownToANewGame() throws Exception {
        GameActivity game = openGame("0,5:0");
        // For "Bob,8,1700" the text uses bottom_line, whereas a 4 in that place gives middle_line
        // in the event tests.
        serverSendsAndAwait("{\"techCode\":108,\"gameID\":\"g1\",\"message\":\"Bob,8,1700\",\"cardGame\":\"0,5:1\"}",
                () -> !text(game, R.id.messageGame).isEmpty());
        assertEquals(game.getString(R.string.stop_game_finish_message) + " Bob " + game.getString(R.string.bottom_line)
                + game.getString(R.string.stop_game_win_sum_message) + " 1,700", text(game, R.id.messageGame));
        // The end line's final card replaces the cells: state 1 turns cell 0 to o.
        assertEquals(R.drawable.o, background(game, 0));
        // No new-game screen after 8 seconds, but one after 9.
        passTime(8000);
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
        passTime(1000);
        nextStarted(EventNewGameActivity.class);
    }

    @Test
    public void otherEndsOfTheGameShowTheirMessages() throws Exception {
        GameActivity game = openGame("0,5:0");
        // Code 135 puts the rejected label before the winner text and applies the final card,
        // state 2 giving x.
        serverSendsAndAwait("{\"techCode\":135,\"gameID\":\"g1\",\"message\":\"Ann,4,500\",\"cardGame\":\"0,5:2\"}",
                () -> background(game, 0) == R.drawable.x);
        assertEquals(game.getString(R.string.next_game_rejected_message) + game.getString(R.string.next_game_continue_winner_message)
                + " Ann " + game.getString(R.string.middle_line) + game.getString(R.string.next_game_win_sum_message) + " 500",
                text(game, R.id.messageGame));

        // A message without its comma parts gives the reserve text, as in the next-game prompt.
        serverSendsAndAwait("{\"techCode\":108,\"gameID\":\"g1\",\"message\":\"x\",\"cardGame\":\"0,5:1\"}",
                () -> text(game, R.id.messageGame).equals(game.getString(R.string.stop_game_finish_rezerv_message)));

        // An empty card asks for the rating and leaves the cells as they are.
        serverSendsAndAwait("{\"techCode\":133,\"gameID\":\"g1\",\"cardGame\":\"\"}",
                () -> text(game, R.id.messageGame).equals(game.getString(R.string.stop_game_finish_no_winner_message)));
        // The app sends code 256, and cell 0 keeps its number and the o from the previous card.
        awaitPacket(256);
        assertEquals("5", text(game, 0));
        assertEquals(R.drawable.o, background(game, 0));

        // Code 110 names the big game's winners as sent and puts a dollar sign after the formatted
        // sum.
        serverSendsAndAwait("{\"techCode\":110,\"bigGameWinListPlayers\":\"Ann,Bob\",\"bigGameWinMoney\":2000}",
                () -> text(game, R.id.messageGame).equals(game.getString(R.string.stop_game_finish_message) + " Ann,Bob "
                        + game.getString(R.string.stop_game_win_sum_message) + " 2,000$"));
    }

    @Test
    public void backAsksWhileTheGameRunsAndLeavesAtOnceAfterItsEnd() throws Exception {
        GameActivity game = openGame("0,5:0");
        // While the game runs, back only shows a confirmation dialog.
        game.onBackPressed();
        assertFalse(game.isFinishing());
        // Its positive button sends code 207 and closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitPacket(207);
        assertTrue(game.isFinishing());

        // Reset so the null check below cannot see the first dialog.
        ShadowAlertDialog.reset();
        GameActivity ended = openGame("0,5:0");
        serverSendsAndAwait("{\"techCode\":133,\"gameID\":\"g1\",\"cardGame\":\"0,5:2\"}", () -> background(ended, 0) == R.drawable.x);
        ended.onBackPressed();
        // After an end line back closes at once, without a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ended.isFinishing());
    }

    @Test
    public void fontSizeChangeResizesTheCells() throws Exception {
        GameActivity game = openGame("0,5:0");
        int size = UiConstants.smallTextSize;
        try {
            UiConstants.smallTextSize = size + 10; // as the settings screen sets it before code 502
            // The broadcast action is the server key followed by 502; idle delivers it on the main
            // thread before the size is read.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UiConstants.getServerKey() + "502"));
            idle();
            // The new size is in sp and getTextSize returns pixels, so it is converted with the
            // display metrics before comparing.
            assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size + 10, game.getResources().getDisplayMetrics()),
                    ((TextView) game.findViewById(88)).getTextSize(), 0.01f);
        } finally {
            // Restored because smallTextSize is a static field.
            UiConstants.smallTextSize = size;
        }
    }

    @Test
    public void soundSettingsAndCoinsButtons() throws Exception {
        GameActivity game = openGame("0,5:0");
        ImageView sound = game.findViewById(R.id.imageViewSoundGameActivity);
        // The starting sound state is read rather than assumed, so the test works from either
        // state.
        boolean on = GameCache.isSoundEnabled();
        sound.performClick();
        assertEquals(!on, GameCache.isSoundEnabled());
        // The icon shows the new state: volume off after turning sound off, volume high after
        // turning it on.
        assertEquals(on ? R.drawable.ic_volume_off_grey600_24dp : R.drawable.ic_volume_high_grey600_24dp,
                shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertEquals(on, GameCache.isSoundEnabled());

        game.findViewById(R.id.imageViewSettingsGameActivity).performClick();
        nextStarted(SettingsActivity.class);
        game.findViewById(R.id.imageViewInnAppGameActivity).performClick();
        nextStarted(InnAppActivity.class);
    }

    @Test
    public void bigGameShowsItsPlayersCountAndCount() throws Exception {
        // Code 128 starts the big game screen instead of the ordinary one.
        BigGameActivity big = Robolectric.buildActivity(BigGameActivity.class, startGame(128, BigGameActivity.class, "0,5:0")).setup().get();
        assertEquals("5", text(big, 0));
        LinearLayout line = big.findViewById(R.id.listPlayersLinearLayoutLine1);
        // The player count from code 115 goes into the first child of the first player line, and
        // the count from code 129 into its third child.
        serverSendsAndAwait("{\"techCode\":115,\"bigGameSizeListPlayers\":37}",
                () -> ((TextView) line.getChildAt(0)).getText().toString().equals("37"));
        serverSendsAndAwait("{\"techCode\":129,\"bigGameCountKvartir\":\"7\"}",
                () -> ((TextView) line.getChildAt(2)).getText().toString().equals("7"));
        serverSendsAndAwait("{\"techCode\":106,\"gameID\":\"g1\",\"currentBochonok\":33}",
                () -> text(big, R.id.textViewCurrentBochonok).equals("33"));
    }
}
