/*
 * Each call opens one editor, sets its values and saves them with apply, which returns before the
 * write reaches disk.
 */
package lu.mibenex.lotto.free.similar;

import android.content.Context;
import android.content.SharedPreferences;

import lu.mibenex.lotto.free.Lotto;

/**
 * Writes registration data into the "msys" preferences that MainActivity loads at start.
 */
public class AppPreferences {
    /**
     * Taken from Lotto's application context when this object is built, so Lotto must already have
     * its context by then.
     */
    private final SharedPreferences prefs = Lotto.getAppContext().getSharedPreferences("msys", Context.MODE_PRIVATE);

    /**
     * Registration is done: keeps the name and ends the first start.
     */
    public void savePlayerName(String name) {
        // Both values go in one edit, so they are saved together.
        prefs.edit().putString("playerName", name).putBoolean("isFirstStart", false).apply();
    }

    public void saveMailId(String mail) {
        prefs.edit().putString("idMail", mail).apply();
    }
}
