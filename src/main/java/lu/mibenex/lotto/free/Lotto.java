/*
 * Android application entry point that, on startup, runs a library initializer, keeps the
 * application context for static access, sends two broadcasts keyed by the server key, then opens
 * the chat connection.
 */
package lu.mibenex.lotto.free;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import lu.mibenex.lotto.free.similar.ChatConnection;
import lu.mibenex.lotto.free.similar.UiConstants;

public class Lotto extends Application {
    private static Context appContext;

    public Lotto() {
        Logger.logInfo("Lotto  CONSTRUCT");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initializer failures are printed and swallowed so startup continues.
        try {
            c.a.a.a.c_2.a(this, new b.b.a.a_2());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must precede the broadcasts, which go through getAppContext; before this it returns
        // null.
        appContext = getApplicationContext();
        getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "513"));
        getAppContext().sendBroadcast(new Intent(UiConstants.getServerKey() + "512"));
        ChatConnection.open();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
