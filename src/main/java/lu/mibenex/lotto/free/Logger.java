/*
 * Writes debug lines to the Android log under the tag logActivity, but only while enabled is true;
 * enabled starts false and, being private, can change only inside this class.
 */
package lu.mibenex.lotto.free;

import android.util.Log;

public abstract class Logger {
    private static boolean enabled;


    public static void logWithClass(Class clazz, String s) {
       logInfo(clazz.getSimpleName() + " " + s);
    }

    public static void logTrace(String s) {
        if (enabled) {
            Log.d("logActivity", s);
        }

    }

    public static void logMessage(String s) {
        if (enabled) {
            Log.d("logActivity", s);
        }

    }

    public static void logInfo(String s) {
        if (enabled) {
            Log.d("logActivity", s);
        }

    }


}
