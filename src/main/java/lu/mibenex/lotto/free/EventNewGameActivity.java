/*
 * Replaces the base event content with a single new-game message, and a tap anywhere on it closes
 * both this screen and the game screen held in GameActivity.currentActivity. onCreate also stores
 * the activity in the static currentActivity so it can be reached from outside.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import lu.mibenex.lotto.free.diferent.notsorted.onlygray.EventHighPriorityActivity;
import lu.mibenex.lotto.free.similar.UiConstants;


public class EventNewGameActivity extends EventHighPriorityActivity {

    /**
     * Holds the most recently created instance; it is assigned in onCreate and never cleared in
     * this class.
     */
    public static Activity currentActivity;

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
        currentActivity = this;
        mainLayout.removeAllViews();
        TextView newGameTextView = new TextView(this);
        newGameTextView.setTextSize(UiConstants.eventLargeTextSize);
        newGameTextView.setTextColor(UiConstants.dividerColor);
        newGameTextView.setGravity(Gravity.CENTER);
        newGameTextView.setText(getString(R.string.dialogNewGame));
        mainLayout.addView(newGameTextView);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    finish();
                    // This screen's finish() is called first, so it is already finishing even if
                    // closing the game screen throws. Any such exception is caught and ignored.
                    GameActivity.currentActivity.finish();
                } catch (Exception e){}
            }
        });
    }
}
