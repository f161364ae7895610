/*
 * Sends a trimmed feedback text through PacketSender, confirms it with a toast and closes.
 */
package lu.mibenex.lotto.free.similar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import lu.mibenex.lotto.free.PacketSender;
import lu.mibenex.lotto.free.R;
import lu.mibenex.lotto.free.SoundPlayer;

/**
 * A text for the developers and a send button; an empty text is not sent.
 */
public class FeedbackMessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_message);
    }

    public void listenerSendFeedbackMessageActivity(View view) {
        SoundPlayer.playFanfare();
        // Trimmed, so a text of only spaces counts as empty and is not sent.
        String message = ((EditText) findViewById(R.id.editTextFeedbackMessage)).getText().toString().trim();
        if (message.isEmpty()) {
            Toast.makeText(this, getString(R.string.write_feedback_message), Toast.LENGTH_SHORT).show();
            return;
        }
        new PacketSender().sendFeedback(message);
        // The confirmation shows and the screen closes right after the send call, without waiting
        // for any reply from the server.
        Toast.makeText(this, getString(R.string.feedback_sent_message), Toast.LENGTH_SHORT).show();
        finish();
    }
}
