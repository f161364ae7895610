/*
 * Asks whether the player wants to switch into the big game, with a countdown built from
 * GameCache's big-game approve time. Yes sends a join for the cached big game ID, clears that ID,
 * sends a leave, broadcasts the server key plus a fixed suffix, and strips the layout down to the
 * countdown. Setting approved after Yes makes the countdown pulse on each tick. No, a confirmed
 * back press, or the timer running out closes the screen; the first two also cancel the timer. The
 * base class creates the countdown view and passes it to onCountTimeViewCreated, which starts the
 * timer.
 */
package lu.mibenex.lotto.free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import lu.mibenex.lotto.free.diferent.notsorted.onlygray.EventHighPriorityActivity;
import lu.mibenex.lotto.free.similar.UiConstants;

public class EventBigGameApproveActivity extends EventHighPriorityActivity {

    /**
     * Set only by onYesClicked; the timer reads it on each tick to decide whether to animate.
     */
    private boolean approved = false;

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
        return getString(R.string.eventHighPriorityActivityMessage_1);
    }

    /**
     * Joins the big game, leaves the current one and keeps only the countdown visible.
     */
    protected void onYesClicked() {
        SoundPlayer.playFanfare();
        // The ID is read here before the next line clears it, so the join uses the cached value.
        // The join request also goes out before the leave request.
        new PacketSender().sendJoinGameById(GameCache.getBigGameID());
        GameCache.setBigGameID("");
        new PacketSender().sendLeaveGame();
        sendBroadcast(new Intent(UiConstants.getServerKey() + "207"));
        Logger.logInfo("sendBroadcast(new Intent(Core.getBroadcastCode() + Core.EXIT_FROM_CURRENT_GAME)); ");
        // Clearing both layouts first detaches countTimeView if it sat in either of them, because
        // addView throws for a view that still has a parent.
        mainLayout.removeAllViews();
        generalLayout.removeAllViews();
        generalLayout.addView(countTimeView);
        countTimeView.setTextSize(UiConstants.eventLargeTextSize);
        approved = true;
    }

    /**
     * Stops the countdown and closes this screen.
     */
    protected void onNoClicked() {
        SoundPlayer.playFanfare();
        // countDownTimer stays null until onCountTimeViewCreated has run. Cancelling it keeps
        // onFinish from calling finish again later.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        try{
            Logger.logInfo("EventBigGameApproveActivity EventBigGameApproveActivity.this.finish");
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

        // GameCache.getBigGameApproveTime() is used as seconds, e.g. 10 gives a 10 s timer ticking
        // once a second.
        countDownTimer = new CountDownTimer(GameCache.getBigGameApproveTime() * 1000, 1000) {
            // This counter runs separately from millisUntilFinished: it starts at the configured
            // seconds and drops by one per tick, so with 10 the first tick shows 9.
            int currentTime = GameCache.getBigGameApproveTime();

            public void onTick(long millisUntilFinished) {
                currentTime--;
                countTimeView.setText(String.valueOf(currentTime));
                // Before Yes only the number changes; after Yes each tick also plays the
                // count_scale animation.
                if (approved) {
                    countTimeView.startAnimation(AnimationUtils.loadAnimation(EventBigGameApproveActivity.this, R.anim.count_scale));
                }
            }

            // Expiry closes the screen whatever the player chose; after Yes it is the only thing
            // that closes it here.
            public void onFinish() {
                try{
                    Logger.logInfo("EventBigGameApproveActivity.this.finish()  Before");
                    finish();
                    Logger.logInfo("EventBigGameApproveActivity.this.finish()  After");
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
        // Back does not close the screen directly. It asks for confirmation: yes takes the same
        // path as No, while cancel dismisses the dialog and leaves the timer running.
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
