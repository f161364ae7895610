/*
 * Wraps one text and shows it as a long toast.
 */
package lu.mibenex.lotto.free.similar;

import android.widget.Toast;

import lu.mibenex.lotto.free.Lotto;

/**
 * A text shown to the user from any screen.
 */
public class MessageDialog {
    private final String text;

    public MessageDialog(String text) {
        this.text = text;
    }

    public void show() {
        // Uses the application context, so it works without any activity being passed in.
        Toast.makeText(Lotto.getAppContext(), text, Toast.LENGTH_LONG).show();
    }
}
