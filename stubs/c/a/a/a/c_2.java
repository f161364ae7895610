// Plain stand-in for a crash-reporting service (not rebuilt here).
package c.a.a.a;

import android.content.Context;

public final class c_2 {
    private static Object[] kits = new Object[0];

    private c_2() {}

    /** Keeps the kits it was given; installs nothing else. */
    public static void a(Context context, Object... kits) {
        c_2.kits = kits == null ? new Object[0] : kits.clone();
    }
}
