package lu.mibenex.lotto.free;

import android.content.Intent;

import lu.mibenex.lotto.free.similar.ChatConnection;
import lu.mibenex.lotto.free.Lotto;
import lu.mibenex.lotto.free.similar.UiConstants;

/**
 * Lazily created singleton. getInstance is synchronized so concurrent first calls still make only
 * one instance.
 */
public class SessionTimer {

    private static SessionTimer instance;
    private volatile boolean stopped;
    private volatile int started;

    private SessionTimer() {
        Logger.logInfo("SessionTime CONSTRUCT");
    };
    public static synchronized SessionTimer getInstance() {
        if (instance == null) {
            instance = new SessionTimer();
        }
        return instance;
    }

    public void stop() {
        stopped = true;
        Logger.logInfo("SessionTime stop");
    }

    /**
     * Each call starts a new thread, and all threads share one stopped flag; a thread also exits
     * once a later call has started another. The thread checks the connection once per second. It
     * stops itself on connect, exits when stop() is seen, and otherwise gives up after 127 checks.
     */
    public void start() {
        stopped = false;
        final int thisStart = ++started;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.logInfo("SessionTime start");
                for (int countTime = 0; countTime < 127; countTime++) {
                    if (!stopped && thisStart == started) {
                        Logger.logInfo("SessionTime countTime = " + countTime);
                        if (ChatConnection.isConnected()) {
                            stop();
                            break;
                        }else{
                            // countTime 126 is reached after 126 one-second sleeps, about 126 s.
                            // The timeout broadcast (server key plus "514") is sent without a
                            // further sleep.
                            if (countTime == 126) {
                                Lotto.getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "514"));
                                break;
                            }
                        } try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }else{
                        break;
                    }
                }
            }
        }).start();
    }



}
