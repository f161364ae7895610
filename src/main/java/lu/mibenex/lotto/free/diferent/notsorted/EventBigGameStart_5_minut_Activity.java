/*
 * Offers to go to the jackpot screen when the big game is about to start. The base event screen
 * shows the texts from the three getters, and onCreate gives Yes and No their actions. Both
 * actions play the fanfare and close this screen.
 */
package lu.mibenex.lotto.free.diferent.notsorted;

import android.os.Bundle;
import android.view.View;

import lu.mibenex.lotto.free.R;
import lu.mibenex.lotto.free.SoundPlayer;
import lu.mibenex.lotto.free.diferent.notsorted.onlygray.EventHighPriorityActivity;
import lu.mibenex.lotto.free.diferent.onlygrayy.JackpotActivity;
import lu.mibenex.lotto.free.similar.ChatConnection;

/**
 * Server code 111: the big game starts in 5 minutes. Yes opens the jackpot screen, where it is
 * joined; No closes.
 */
public class EventBigGameStart_5_minut_Activity extends EventHighPriorityActivity {

    @Override
    protected String getMessage() {
        return getString(R.string.eventBigGameStart_5_minut_message);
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
        // Yes starts JackpotActivity from the application context, which needs the new-task flag,
        // then finishes so the prompt is not left underneath it.
        getYesButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playFanfare();
                ChatConnection.startActivityNewTask(JackpotActivity.class);
                finish();
            }
        });
        getNoButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playFanfare();
                finish();
            }
        });
    }
}
