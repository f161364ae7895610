/*
 * Keeps a server connection alive on a background thread, marked by a fresh session object for
 * each open() call. That thread sets the shared channel, sends the handshake and passes every line
 * to ServerMessageAnalyzer; when the stream ends or fails, it waits a second and connects again. A
 * thread whose session was replaced by a later open returns without touching the shared state. The
 * other calls affect the running thread only by closing the channel or changing the static fields
 * it reads.
 */
package lu.mibenex.lotto.free.similar;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.io.IOException;

import client.api.core.PacketChannel;
import lu.mibenex.lotto.free.Logger;
import lu.mibenex.lotto.free.Lotto;
import lu.mibenex.lotto.free.PacketSender;
import lu.mibenex.lotto.free.R;
import lu.mibenex.lotto.free.ServerMessageAnalyzer;
import lu.mibenex.lotto.free.SessionTimer;

/**
 * The connection to the game server, opened when the app starts. The server is the setting
 * R.string.game_server, "host:port:secondPort". One background thread connects, sends the
 * handshake, hands every line read to a new ServerMessageAnalyzer and, while reconnecting is on,
 * connects again after a drop.
 */
public class ChatConnection {
    /**
     * Screen flags: the game list polls while listGameVisible, the jackpot screen while
     * jackpotVisible; gameScreenOpen, from the game screen's first resume to its end, skips the
     * handlers' pauses.
     */
    public static volatile boolean listGameVisible, jackpotVisible, gameScreenOpen, prepareGameVisible;

    private static final ChatConnection chatClient = new ChatConnection();
    private static volatile boolean connected;
    private static volatile boolean reconnecting;
    private static volatile Object session;
    /**
     * Written under the class lock by open and switchPortAndReconnect; connectLoop reads port
     * afresh for every new connection.
     */
    private static String host;
    private static int port, secondPort;
    private volatile PacketChannel channel;

    public static ChatConnection getChatClient() {
        return chatClient;
    }

    /**
     * Null while there is no connection; a send on it then fails and PacketSender queues the
     * packet.
     */
    public PacketChannel getChannel() {
        return channel;
    }

    /**
     * Starts a new connection thread; a thread of an earlier open stops at its next drop.
     */
    public static synchronized void open() {
        // The setting must have three colon-separated parts with numbers in the last two, or this
        // throws before any state changes.
        String[] setting = Lotto.getAppContext().getString(R.string.game_server).split(":");
        host = setting[0];
        port = Integer.parseInt(setting[1]);
        secondPort = Integer.parseInt(setting[2]);
        final Object current = new Object();
        session = current;
        reconnecting = true;
        setConnected(false);
        // This close runs before the new thread starts, so it closes the earlier thread's channel;
        // that thread leaves its read loop and returns at its session check.
        close();
        new Thread(new Runnable() {
            @Override
            public void run() {
                connectLoop(current);
            }
        }, "ChatConnection").start();
    }

    private static void connectLoop(Object current) {
        // Started once up front; below, it is restarted only after a connection that was up has
        // dropped, not after a failed connect.
        setSessionTimerRunning(true);
        while (reconnecting && session == current) {
            try (PacketChannel opened = new PacketChannel(host, port)) {
                chatClient.channel = opened;
                setConnected(true);
                new PacketSender().sendHandshake();
                String line;
                while ((line = opened.readLine()) != null) {
                    try {
                        // Each line gets its own analyzer; a failure is logged and the next line
                        // is still read.
                        new ServerMessageAnalyzer(line);
                    } catch (Exception e) {
                        Logger.logInfo("ChatConnection message dropped: " + line + " " + e);
                    }
                }
            } catch (IOException e) {
                Logger.logInfo("ChatConnection " + host + ":" + port + " " + e);
            }
            // A later open now owns the channel and flags, so this thread leaves them alone.
            if (session != current) {
                return;
            }
            chatClient.channel = null;
            // Read before connected is cleared: it is true only if this attempt had connected and
            // no reset has turned reconnecting off.
            boolean dropped = isConnected() && reconnecting;
            setConnected(false);
            if (dropped) {
                // SessionTimer waits for the next connection.
                setSessionTimerRunning(true);
            }
            try {
                // The pause keeps an unreachable server from being retried in a tight loop; an
                // interrupt ends the thread.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Closes the current connection; the connection thread opens a new one while reconnecting.
     */
    public static void close() {
        // Read once into a local, so the connection thread setting channel to null between the
        // check and the call cannot cause a null dereference.
        PacketChannel current = chatClient.channel;
        if (current != null) {
            current.close();
        }
    }

    /**
     * The server is shutting down this port (code 214): the next connection goes to the other one.
     */
    public static synchronized void switchPortAndReconnect() {
        // Swaps the two ports, e.g. "host:5000:5001" becomes port 5001 and secondPort 5000;
        // closing the channel makes the loop connect to the new port.
        int other = secondPort;
        secondPort = port;
        port = other;
        close();
    }

    public static void resetAndCloseActivity(Activity activity) {
        // Reconnecting is turned off before the close, so the loop ends after this drop instead of
        // connecting again.
        setReconnecting(false);
        close();
        activity.finish();
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setConnected(boolean connected) {
        ChatConnection.connected = connected;
    }

    public static void setReconnecting(boolean reconnecting) {
        ChatConnection.reconnecting = reconnecting;
    }

    /**
     * While running, SessionTimer waits for the connection and broadcasts 514 when none comes.
     */
    public static void setSessionTimerRunning(boolean running) {
        if (running) {
            SessionTimer.getInstance().start();
        } else {
            SessionTimer.getInstance().stop();
        }
    }

    public static void startActivityNewTask(Class<?> activityClass) {
        Lotto.getAppContext().startActivity(new Intent(Lotto.getAppContext(), activityClass)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void startActivityWithMessage(Class<?> activityClass, String message) {
        // The text travels under the extra key "intentKeyMessage"; the new-task flag is needed
        // because the start comes from the application context, not from an activity.
        Lotto.getAppContext().startActivity(new Intent(Lotto.getAppContext(), activityClass)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("intentKeyMessage", message));
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(Lotto.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
