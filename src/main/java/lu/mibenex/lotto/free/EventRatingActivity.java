/*
 * Asks the player to rate the app. Yes sends the value 7, sets rateClicked and opens the store
 * through GameCache's market intent, falling back to the web intent. The screen stays open until
 * the player returns, when onResume shows a centred thank-you toast and finishes. No sends the
 * value 6 and closes at once.
 */
package lu.mibenex.lotto.free;

import android.content.ActivityNotFoundException;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import lu.mibenex.lotto.free.diferent.notsorted.onlygray.EventHighPriorityActivity;

public class EventRatingActivity extends EventHighPriorityActivity {

    /**
     * Set only in onYesClicked. Because onResume checks it, the thank-you appears only after the
     * player returns from the store, not on the first resume when the screen opens.
     */
    private boolean rateClicked = false;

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
        return getString(R.string.eventRatingActivity_message);
    }

    /**
     * Reports the accepted rating and opens the store page, falling back to the web store.
     */
    protected void onYesClicked() {
        SoundPlayer.playFanfare();
        rateClicked = true;
        // The flag is set before the store opens, so it is already true when this activity
        // resumes.
        new PacketSender().sendRating(7);
        try {
            // If no app handles the market intent, the web store intent is started instead.
            startActivity(GameCache.getMarketIntent());
        } catch (ActivityNotFoundException e) {
            startActivity(GameCache.getWebStoreIntent());
        }
    }

    /**
     * Reports the declined rating and closes this screen.
     */
    protected void onNoClicked() {
        SoundPlayer.playFanfare();
        // No sends the value 6, the only other value this screen sends.
        new PacketSender().sendRating(6);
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
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getYesButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onYesClicked();
            }
        });
        getNoButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNoClicked();
            }
        });
    }

    /**
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // On the first onResume after onCreate the flag is still false, so the prompt stays
        // visible.
        if (rateClicked) {
            final Toast toast = Toast.makeText(this, R.string.eventRatingActivity_thanks, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            try{
                finish();
            } catch (Exception e){
            }
        }
    }
}
