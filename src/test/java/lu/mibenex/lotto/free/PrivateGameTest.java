/*
 * Tests the private-game key screen and the screen of a game being prepared, driven by server
 * messages that a test pushes through AppTestBase. A wrong pin lowers a static attempts counter in
 * GameCache until the key screen closes and the list hides its key button, so the counter is reset
 * before and after. The prepare screen is always opened the way the app opens it: a 118 message
 * makes the app start PrepareGameActivity, and the test builds that activity from the started
 * intent. Later 119 messages replace the player list, which controls the start button and the
 * limit on invites.
 */
package lu.mibenex.lotto.free;

import static lu.mibenex.lotto.free.GameListTest.snackbarShows;
import static lu.mibenex.lotto.free.GameListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import lu.mibenex.lotto.free.diferent.notsorted.onlygray.ListGameActivity;
import lu.mibenex.lotto.free.diferent.notsorted.onlygray.PrepareGameActivity;

/** Entering the pin of a private game and the screen of a game being prepared. */
public class PrivateGameTest extends AppTestBase {

    /**
     * Opens the key screen through the list's key button, so the key screen is built from the
     * intent the list really sends.
     */
    private static KeyPrivateGameActivity keyScreenFromTheList() throws Exception {
        ListGameActivity list = Robolectric.buildActivity(ListGameActivity.class).setup().get();
        list.findViewById(R.id.imageViewKeyListGameActivity).performClick();
        return Robolectric.buildActivity(KeyPrivateGameActivity.class, nextStarted(KeyPrivateGameActivity.class)).setup().get();
    }

    private static void enterPin(KeyPrivateGameActivity key, String pin) {
        ((EditText) key.findViewById(R.id.editTextPinKeyPrivateGame)).setText(pin);
        // The pin text is set before the join click, because the click reads the field.
        key.findViewById(R.id.textViewJoinKeyPrivateGame).performClick();
    }

    /**
     * Builds a JSON player array with "me" first and then generated players, so count 3 gives me,
     * p1 and p2; count must be at least 1.
     */
    private static String players(int count) {
        StringBuilder list = new StringBuilder("[{\"playerId\":\"me\",\"playerName\":\"Me\"}");
        for (int i = 1; i < count; i++) {
            list.append(",{\"playerId\":\"p").append(i).append("\",\"playerName\":\"P").append(i).append("\"}");
        }
        return list.append(']').toString();
    }

    /** The server opens the screen of a game being prepared, as after creating or joining it. */
    private static PrepareGameActivity prepareScreen(String pin, int mode) throws Exception {
        // The local player id matches the first entry of every generated list.
        GameCache.setPlayerId("me");
        // Message 118 carries a stake of 1500, the game mode, the pin and a single player.
        serverSends("{\"techCode\":118,\"stavka\":1500,\"gameMode\":" + mode + ",\"pinPrivate\":\"" + pin
                + "\",\"playersPrepareGameList\":" + players(1) + "}");
        return Robolectric.buildActivity(PrepareGameActivity.class, nextStarted(PrepareGameActivity.class)).setup().get();
    }

    @Test
    public void aRightPinIsSentAndThePreparedGameClosesTheKeyScreen() throws Exception {
        // The attempts counter is static and other tests may have used it, so it is reset first.
        GameCache.resetPinAttempts();
        KeyPrivateGameActivity key = keyScreenFromTheList();
        // A pin of only spaces is refused with a toast, and no packet 131 may appear during the
        // 500 wait.
        enterPin(key, "  ");
        assertEquals(key.getString(R.string.enter_pin_message), lastToast());
        assertNoPacket(131, 500);
        // Spaces around the pin are trimmed before it is sent.
        enterPin(key, " 1234 ");
        assertEquals("1234", awaitPacket(131).getString("pinPrivate"));

        prepareScreen("1234", 0);
        // The arrival of the prepared game closes the key screen that asked for it.
        assertTrue(key.isFinishing());
    }

    @Test
    public void wrongPinsCountDownTheAttemptsAndTheLastHidesTheKey() throws Exception {
        GameCache.resetPinAttempts();
        KeyPrivateGameActivity key = keyScreenFromTheList();
        enterPin(key, "1111");
        awaitPacket(131);
        // Each 134 reply removes one attempt, so after a reset one wrong pin leaves 2 and the
        // toast shows that count.
        serverSendsAndAwait("{\"techCode\":134}", () -> GameCache.getPinAttemptsLeft() == 2);
        assertEquals(key.getString(R.string.wrong_pin_message) + " 2", lastToast());
        assertFalse(key.isFinishing());
        serverSendsAndAwait("{\"techCode\":134}", () -> GameCache.getPinAttemptsLeft() == 1);
        // The third wrong pin closes the key screen and leaves 0 attempts.
        serverSendsAndAwait("{\"techCode\":134}", key::isFinishing);
        assertEquals(0, GameCache.getPinAttemptsLeft());

        ListGameActivity list = Robolectric.buildActivity(ListGameActivity.class).setup().get();
        // With no attempts left, a freshly built list hides its key button.
        assertEquals(View.GONE, list.findViewById(R.id.imageViewKeyListGameActivity).getVisibility());
        // Reset again so later tests start with the full count.
        GameCache.resetPinAttempts();
    }

    @Test
    public void preparedPrivateGameShowsStakeModePinAndPlayersAndTheOwnerMayStartIt() throws Exception {
        PrepareGameActivity prepare = prepareScreen("1234", 1);
        // Stake 1500 is shown with a grouping separator as "1,500".
        assertEquals("1,500", text(prepare, R.id.textViewStavkaPrepareGame));
        assertEquals("1234", text(prepare, R.id.textViewPinCodePrepareGame));
        assertEquals(View.VISIBLE, prepare.findViewById(R.id.textViewPinCodePrepareGame).getVisibility());
        // Mode 1 is expected to show the fast-run icon, checked by the drawable's resource id.
        assertEquals(R.drawable.ic_run_fast_grey600_48dp, shadowOf(((ImageView) prepare
                .findViewById(R.id.imageViewGameModePrepareGame)).getDrawable()).getCreatedFromResId());

        View start = prepare.findViewById(R.id.floatingActionButtonStartPrivateGamePrepareGame);
        ListView players = prepare.findViewById(R.id.prepareGameListView);
        serverSendsAndAwait("{\"techCode\":119,\"playersPrepareGameList\":" + players(1) + "}", () -> players.getAdapter().getCount() == 1);
        // With only the owner listed, the start button stays hidden.
        assertEquals(View.GONE, start.getVisibility());
        // The owner is away inviting friends when the second player joins.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(prepare);
        // The list update lands while the screen is paused, and the start button must still appear
        // once a second player joins.
        serverSendsAndAwait("{\"techCode\":119,\"playersPrepareGameList\":" + players(2) + "}", () -> start.getVisibility() == View.VISIBLE);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(prepare);
        assertEquals(2, players.getAdapter().getCount());
        start.performClick();
        // Start sends packet 132.
        awaitPacket(132);
    }

    @Test
    public void anOpenGameHasNoPinAndNoStartButton() throws Exception {
        // Pin "0" marks an open game, so the pin, the start button and the invite panel stay
        // hidden even with 3 players.
        PrepareGameActivity prepare = prepareScreen("0", 0);
        ListView players = prepare.findViewById(R.id.prepareGameListView);
        serverSendsAndAwait("{\"techCode\":119,\"playersPrepareGameList\":" + players(3) + "}", () -> players.getAdapter().getCount() == 3);
        assertEquals(View.GONE, prepare.findViewById(R.id.floatingActionButtonStartPrivateGamePrepareGame).getVisibility());
        assertEquals(View.GONE, prepare.findViewById(R.id.textViewPinCodePrepareGame).getVisibility());
        assertEquals(View.GONE, prepare.findViewById(R.id.linearLayoutAddPlayersPrepareGame).getVisibility());
    }

    @Test
    public void chatIsSentTrimmedAndReceivedAsAToast() throws Exception {
        PrepareGameActivity prepare = prepareScreen("1234", 0);
        // The chat icon opens the chat panel.
        prepare.findViewById(R.id.imageViewChatPrepareGameActivity).performClick();
        View chat = prepare.findViewById(R.id.linearLayoutChatPrepareGameActivity);
        assertEquals(View.VISIBLE, chat.getVisibility());
        EditText input = prepare.findViewById(R.id.editTextSendMessagePrepareGameActivity);
        input.setText("   ");
        prepare.findViewById(R.id.imageViewSendMessagePrepareGameActivity).performClick();
        // A message of only spaces sends no packet 303.
        assertNoPacket(303, 300);
        input.setText(" hello ");
        prepare.findViewById(R.id.imageViewSendMessagePrepareGameActivity).performClick();
        assertEquals("hello", awaitPacket(303).getString("chatMsg"));
        // A sent message is trimmed, the field is emptied and the chat panel closes.
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, chat.getVisibility());

        // Chat from the server arrives as packet 303 and is shown as a toast.
        serverSendsAndAwait("{\"techCode\":303,\"chatMsg\":\"Ann: hi\"}", () -> "Ann: hi".equals(lastToast()));
    }

    @Test
    public void invitesGoThroughAnInstalledMessengerOrContactsUpToNinetyPlayers() throws Exception {
        PrepareGameActivity prepare = prepareScreen("1234", 0);
        // With that messenger not installed, the invite shows a snackbar and starts nothing.
        prepare.findViewById(R.id.imageViewWatsAppAddPlayersPrepareGame).performClick();
        assertTrue(snackbarShows(prepare, prepare.getString(R.string.app_not_installed)));
        assertNull(shadowOf(prepare).getNextStartedActivity());

        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        // The installed package is given an ApplicationInfo with the same package name as its
        // PackageInfo.
        telegram.applicationInfo = new ApplicationInfo();
        telegram.applicationInfo.packageName = telegram.packageName;
        shadowOf(prepare.getPackageManager()).installPackage(telegram);
        prepare.findViewById(R.id.imageViewTelegramAddPlayersPrepareGame).performClick();
        Intent share = shadowOf(prepare).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.telegram.messenger", share.getPackage());
        // The invite text is the invite message, a space, the quoted pin, a newline and the web
        // store link.
        assertEquals(prepare.getString(R.string.invite_message) + " \"1234\"\n" + GameCache.getWebStoreUrl(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        ListView players = prepare.findViewById(R.id.prepareGameListView);
        View contacts = prepare.findViewById(R.id.imageViewContactsAddPlayersPrepareGame);
        serverSendsAndAwait("{\"techCode\":119,\"playersPrepareGameList\":" + players(90) + "}", () -> players.getAdapter().getCount() == 90);
        // At 90 players, inviting from contacts still opens a pick intent.
        contacts.performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(prepare).getNextStartedActivity().getAction());

        serverSendsAndAwait("{\"techCode\":119,\"playersPrepareGameList\":" + players(91) + "}", () -> players.getAdapter().getCount() == 91);
        contacts.performClick();
        // At 91 players, the contacts invite is refused with a snackbar naming the limit of 90,
        // the invite panel is hidden and nothing starts.
        assertTrue(snackbarShows(prepare, prepare.getString(R.string.max_players_in_private_game) + " 90"));
        assertEquals(View.GONE, prepare.findViewById(R.id.linearLayoutAddPlayersPrepareGame).getVisibility());
        assertNull(shadowOf(prepare).getNextStartedActivity());
    }

    @Test
    public void backAsksAndLeavesTheGameOnlyWhenConfirmed() throws Exception {
        PrepareGameActivity prepare = prepareScreen("0", 0);
        prepare.onBackPressed();
        // Choosing the negative button keeps the screen open and sends no leave packet 120.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNoPacket(120, 300);
        assertFalse(prepare.isFinishing());
        prepare.onBackPressed();
        // Only the positive button sends packet 120 and closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitPacket(120);
        assertTrue(prepare.isFinishing());
    }
}
