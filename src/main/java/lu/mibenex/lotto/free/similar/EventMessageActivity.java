/*
 * Shows the stored code-402 message with Yes and No and sends back the text of the button pressed.
 * The shown flag lives on the TranslatedDialog held in GameCache, so every instance built for the
 * same message shares it.
 */
package lu.mibenex.lotto.free.similar;

import android.os.Bundle;
import android.view.View;

import lu.mibenex.lotto.free.GameCache;
import lu.mibenex.lotto.free.PacketSender;
import lu.mibenex.lotto.free.R;
import lu.mibenex.lotto.free.SoundPlayer;
import lu.mibenex.lotto.free.diferent.notsorted.onlygray.EventHighPriorityActivity;

/**
 * Shows the server's message of code 402 once; the Yes or No pressed is sent back as the answer.
 */
public class EventMessageActivity extends EventHighPriorityActivity {

    @Override
    protected String getMessage() {
        return GameCache.getEventMessage().getMessage();
    }

    @Override
    public String getYesButtonText() {
        return getString(R.string.eventHighPriorityActivity_YES);
    }

    @Override
    public String getNoButtonText() {
        return getString(R.string.eventHighPriorityActivity_NO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TranslatedDialog dialog = GameCache.getEventMessage();
        // Any later onCreate for a dialog that was already shown finishes at once, before any
        // listener is attached.
        if (dialog.isShown()) {
            finish();
            return;
        }
        dialog.setShown();
        getYesButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(dialog, getYesButtonText());
            }
        });
        getNoButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(dialog, getNoButtonText());
            }
        });
    }

    private void answer(TranslatedDialog dialog, String answer) {
        SoundPlayer.playFanfare();
        // The answer is the button's localized label, sent together with the device language and
        // the message text, not as a fixed yes or no value.
        new PacketSender().sendQuizAnswer(GameCache.getDeviceLanguage(), dialog.getMessage(), answer);
        finish();
    }
}
