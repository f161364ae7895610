/*
 * Asks whether to start the next game, showing a message from the launching intent above a fixed
 * prompt, plus a countdown from GameCache's approve time. Yes sends a start request only when the
 * balance exceeds the stake; otherwise it shows a low-money toast and opens the reward screen.
 * Either way, the layout then shrinks to the countdown, which pulses on each tick. No or a
 * confirmed back press cancels the timer and closes both the game screen and this one, while timer
 * expiry closes only this one.
 */
package lu.mibenex.lotto.free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import lu.mibenex.lotto.free.diferent.notsorted.onlygray.EventHighPriorityActivity;
import lu.mibenex.lotto.free.similar.UiConstants;

public class EventNextGameApproveActivity extends EventHighPriorityActivity {

    /**
     * Set only by onYesClicked; the timer checks it on each tick to decide whether to animate.
     */
    private boolean confirmed = false;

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
        // If the intent has no "intentKeyMessage" extra, getStringExtra returns null and the text
        // begins with the word "null".
        return getIntent().getStringExtra("intentKeyMessage") + "\n" + getString(R.string.dialogNextGameMessage);
    }

    /**
     * Starts the next game if the balance allows it and keeps only the countdown visible.
     */
    protected void onYesClicked() {
        SoundPlayer.playFanfare();
        // The comparison is strict, so a balance of 500 with a stake of 500 does not start the
        // game; it opens the reward screen instead.
        if (GameCache.getBalance() > GameCache.getStavka()) {
            new PacketSender().sendStartGame();
        } else {
            Toast.makeText(this, getString(R.string.innapp_monney_message), Toast.LENGTH_SHORT).show();
            EventRewardNavigation.openEventReward();
        }
        // The countdown replaces the prompt even when the start request was not sent.
        mainLayout.removeAllViews();
        generalLayout.removeAllViews();
        generalLayout.addView(countTimeView);
        countTimeView.setTextSize(UiConstants.eventLargeTextSize);
        confirmed = true;
    }

    /**
     * Stops the countdown and closes this screen together with the game screen.
     */
    protected void onNoClicked() {
        SoundPlayer.playFanfare();
        // The timer is null until onCountTimeViewCreated has run. Cancelling it keeps onFinish
        // from firing after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        try{
            Logger.logInfo("EventNextGameApproveActivity GameActivity.activity.finish and EventNextGameApproveActivity.this.finish");
            // The game screen is finished before this one. Both calls share one try block, so an
            // exception from the first call skips the second.
            GameActivity.currentActivity.finish();
            finish();

        } catch (Exception e){
        }
    }

    /**
     * (non-Javadoc)
     * 
     * @see lu.mibenex.lotto.free.diferent.notsorted.onlygray.EventHighPriorityActivity#onCountTimeViewCreated(TextView)
     */
    @Override
    protected void onCountTimeViewCreated(final TextView countTimeView) {
        countTimeView.setTextSize(UiConstants.eventLargeTextSize);

        // GameCache.getApproveTime() is used as seconds, e.g. 15 gives a 15 s timer; the first tick
        // shows 14.
        countDownTimer = new CountDownTimer(GameCache.getApproveTime() * 1000, 1000) {
            int currentTime = GameCache.getApproveTime();

            public void onTick(long millisUntilFinished) {
                currentTime--;
                countTimeView.setText(String.valueOf(currentTime));
                if (confirmed) {
                    countTimeView.startAnimation(AnimationUtils.loadAnimation(EventNextGameApproveActivity.this, R.anim.count_scale));
                }
            }

            // Expiry closes only this screen and leaves the game screen open, unlike onNoClicked.
            public void onFinish() {
                try{
                    finish();
                } catch (Exception e){
                }
            }

        }.start();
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
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Back asks for confirmation first: yes takes the onNoClicked path, and cancel leaves the
        // countdown running.
        final TextView exitTextView = new TextView(this);
        exitTextView.setTextSize(UiConstants.dialogTextSize);
        exitTextView.setText(R.string.game_activity_onBackPressed_question);
        exitTextView.setTextColor(lu.mibenex.lotto.free.similar.UiConstants.dividerColor);
        exitTextView.setGravity(Gravity.CENTER);
        new AlertDialog.Builder(new ContextThemeWrapper(
                this,
                R.style.AlertDialogNextGame))
                .setView(exitTextView)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onNoClicked();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
