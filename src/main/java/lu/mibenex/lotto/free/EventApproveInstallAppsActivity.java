/*
 * Shows a yes/no prompt asking the player to install the game, supplying the message and button
 * texts through the EventHighPriorityActivity hooks. Yes opens the store page for GameCache's
 * package name, shows a toast, finishes this screen and passes MainActivity.activity to
 * ChatConnection.resetAndCloseActivity. No only closes the screen.
 */
package lu.mibenex.lotto.free;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import lu.mibenex.lotto.free.diferent.notsorted.onlygray.EventHighPriorityActivity;
import lu.mibenex.lotto.free.similar.ChatConnection;
import lu.mibenex.lotto.free.Lotto;

public class EventApproveInstallAppsActivity extends EventHighPriorityActivity {

    /**
     * (non-Javadoc)
     * 
     * @see lu.mibenex.lotto.free.diferent.notsorted.onlygray.EventHighPriorityActivity#getYesButtonText()
     */
    @Override
    public String getYesButtonText() {
        return getString(R.string.eventHighPriorityActivity_YES);
    }

    /**
     * (non-Javadoc)
     * 
     * @see lu.mibenex.lotto.free.diferent.notsorted.onlygray.EventHighPriorityActivity#getNoButtonText()
     */
    @Override
    public String getNoButtonText() {
        return getString(R.string.eventHighPriorityActivity_NO);
    }

    /**
     * (non-Javadoc)
     * 
     * @see lu.mibenex.lotto.free.diferent.notsorted.onlygray.EventHighPriorityActivity#getMessage()
     */
    @Override
    protected String getMessage() {
        return getString(R.string.install_game_message);
    }

    /**
     * Opens the store page of the game, falling back to the web store.
     */
    protected void openMarket() {
        SoundPlayer.playFanfare();
        try {
            // The market: URI is tried first; if no installed app handles it,
            // ActivityNotFoundException drops through to the same page on the https web store.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + GameCache.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + GameCache.getPackageName())));
        }
        // The application context remains valid after this activity finishes a few lines below.
        Toast.makeText(Lotto.getAppContext(), R.string.install_game_message, Toast.LENGTH_LONG).show();
        try {
            finish();
        } catch (Exception e) {
        }
        // finish() only schedules this activity to close, so this call still runs afterwards and
        // handles the main activity held in MainActivity.activity.
        ChatConnection.resetAndCloseActivity(MainActivity.activity);
    }

    /**
     * Closes this screen.
     */
    protected void onNoClicked() {
        try{
            finish();
        } catch (Exception e){
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait orientation is requested only below Android O; from O onward the orientation is
        // left alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Yes is routed to openMarket and No to onNoClicked.
        getYesButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket();
            }
        });
        getNoButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNoClicked();
            }
        });
    }
}
