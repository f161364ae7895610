/*
 * Asks whether to open the star store when the server reports expiring stars. The base event
 * screen shows the texts from the three getters, and onCreate then gives its two buttons their
 * actions. Both actions play the fanfare and close this screen.
 */
package lu.mibenex.lotto.free;

import android.os.Bundle;
import android.view.View;

import lu.mibenex.lotto.free.diferent.notsorted.onlygray.EventHighPriorityActivity;
import lu.mibenex.lotto.free.similar.ChatConnection;

/**
 * Server code 350: the player's stars expire soon. Yes opens the star store, No closes.
 */
public class EventStarsExpired extends EventHighPriorityActivity {

    @Override
    protected String getMessage() {
        return getString(R.string.eventStarsExpired_message);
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
        // Yes starts StarActivity in a new task through the application context, then finishes, so
        // this prompt does not stay behind the store.
        getYesButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playFanfare();
                ChatConnection.startActivityNewTask(StarActivity.class);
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
