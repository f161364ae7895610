/*
 * Gives every test a running socket game server and helpers to script it. The server is built once
 * per JVM and kept in a static field. Each test's freshly started app must connect and send a
 * code-205 packet before the test body runs. Tests push lines with serverSends, then read what the
 * app sent from server.received through awaitPacket, countPackets or drainPackets, each of which
 * consumes the lines it looks at. The app posts work from its connection thread to the main
 * looper, so every waiting helper idles the Robolectric main looper while it polls.
 */
package lu.mibenex.lotto.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import lu.mibenex.lotto.free.similar.ChatConnection;
import server.GameServer;

/**
 * Runs each test against the stand-in game server on the port of R.string.game_server: the app
 * that Robolectric starts connects to it and hand-shakes before the test begins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static so one server and its listening port outlive each test; it is built lazily on the
     * first test and never closed here.
     */
    private static GameServer server;

    @Before
    public void connectToServer() throws Exception {
        // Only the first test creates the server; later tests reuse it and only wait for the new
        // app to connect.
        if (server == null) {
            server = new GameServer(serverPort(1));
        }
        // Ten-second limit; a false result fails the test before any packet is read.
        assertTrue("the app connects", server.awaitClient(10_000));
        // Consumes every packet up to the first with code 205, so each test starts with that one
        // already taken from the queue.
        awaitPacket(205);
    }

    @After
    public void closeConnection() {
        // These ChatConnection fields are static, so they would carry over into the next test
        // unless cleared here.
        ChatConnection.listGameVisible = false;
        ChatConnection.jackpotVisible = false;
        ChatConnection.gameScreenOpen = false;
        // Reconnecting is turned off before close, the same order the no-connection test uses
        // before it waits for isConnected to turn false.
        ChatConnection.setReconnecting(false);
        ChatConnection.close();
        // Drops packets no helper read, so the next test's awaitPacket cannot match a leftover.
        server.received.clear();
    }

    /** The port (1) or second port (2) of the setting R.string.game_server, "host:port:secondPort". */
    protected static int serverPort(int which) {
        // For a setting "host:7000:7001", which 1 gives 7000 and which 2 gives 7001; a part that
        // is missing or not a number throws.
        return Integer.parseInt(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.game_server).split(":")[which]);
    }

    /** Sends a line from the server, as the game server would. */
    protected static void serverSends(String line) throws Exception {
        server.send(line);
    }

    /** Sends a message from the server and waits until the app has handled it. */
    protected static void serverSendsAndAwait(String line, BooleanSupplier handled) throws Exception {
        server.send(line);
        await(handled);
    }

    protected static void dropConnection() throws Exception {
        server.dropClient();
    }

    /** The next packet the app sent with this code; others before it are passed over. */
    protected static JSONObject awaitPacket(int techCode) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Polling in 100 ms steps keeps the main looper turning even while no packet arrives,
            // since the app's reply may depend on work it has posted.
            String line = server.received.poll(100, TimeUnit.MILLISECONDS);
            idle();
            // Lines with another code are dropped for good; a line without techCode reads as 0,
            // and a line that is not JSON throws JSONException.
            if (line != null && new JSONObject(line).optInt("techCode") == techCode) {
                return new JSONObject(line);
            }
        }
        fail("no packet " + techCode);
        return null;
    }

    /** Fails if the app sends a packet with this code within the time. */
    protected static void assertNoPacket(int techCode, long millis) throws Exception {
        assertEquals("unexpected packets " + techCode, 0, countPackets(techCode, millis));
    }

    /** How many packets with this code the app sends within the time. */
    protected static int countPackets(int techCode, long millis) throws Exception {
        int count = 0;
        // Runs for the full time even after a match, so the count covers everything sent in the
        // window and all of those lines are consumed.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            String line = server.received.poll(50, TimeUnit.MILLISECONDS);
            idle();
            if (line != null && new JSONObject(line).optInt("techCode") == techCode) {
                count++;
            }
        }
        return count;
    }

    /** Passes over the packets the app sends within the time. */
    protected static void drainPackets(long millis) throws Exception {
        // Counts code -1, which the tests expect no packet to carry, so this just consumes
        // whatever arrives in the window.
        assertNoPacket(-1, millis);
    }

    /** Runs the main looper until the condition holds (work posted from the connection thread). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before any idling, so one that already holds returns at once;
        // each miss sleeps 20 ms and then runs due main-looper work.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            Thread.sleep(20);
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, which must be of this class. */
    protected static Intent nextStarted(Class<? extends Activity> activityClass) throws InterruptedException {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so started activities of other
        // classes are passed over and lost; the one-element array carries the match out of the
        // lambda.
        await(() -> (started[0] = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(activityClass.getName()));
        assertNotNull(started[0]);
        return started[0];
    }

    protected static String lastToast() {
        // Null when no toast has been shown since the last ShadowToast.reset.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static JSONObject json(String text) throws JSONException {
        return new JSONObject(text);
    }
}
