/*
 * Screen that counts down on screen and then opens the app's store page, used to prompt an update.
 * onCreate starts a seven-second CountDownTimer that updates a label each second. When the timer
 * ends, it opens the market intent or falls back to the web store intent. onDestroy cancels the
 * timer so no store launch happens after the screen is gone.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

public class UpdateVersionActivity extends Activity {

    private TextView countTextView;
    private CountDownTimer marketTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_version);
        countTextView = (TextView) findViewById(R.id.textViewUpdateCount);

        Logger.logInfo("UpdateVersionActivity  onCreate");

        openAppInMarket();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // marketTimer is always assigned in onCreate through openAppInMarket, so it is set by the
        // time onDestroy runs.
        marketTimer.cancel();
    }

    public void openAppInMarket() {
        Logger.logInfo("UpdateVersionActivity  openAppInMarket");
        // A 7000 ms timer with 1000 ms ticks; count starts at 6 and is post-decremented, so the
        // label reads 6, then 5, and so on.
        marketTimer = new CountDownTimer(7000, 1000) {

            int count = 6;

            public void onTick(long l) {
                countTextView.setText(String.valueOf(count--));
            }

            // The activity itself is not finished here; it stays underneath the store page.
            public void onFinish() {
                try {
                    startActivity(GameCache.getMarketIntent());
                } catch (android.content.ActivityNotFoundException availabilityException) {
                    startActivity(GameCache.getWebStoreIntent());
                }
            }
        }.start();
    }
}
