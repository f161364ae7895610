/*
 * Shows an animated reward icon and a reward message in place of the base event content. Tapping
 * anywhere in that area shows a rewarded ad through AdManager and then closes the screen.
 */
package lu.mibenex.lotto.free;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import lu.mibenex.lotto.free.diferent.notsorted.onlygray.EventHighPriorityActivity;
import lu.mibenex.lotto.free.diferent.onlygrayy.AdManager;
import lu.mibenex.lotto.free.similar.UiConstants;

public class EventRewardActivity extends EventHighPriorityActivity {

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
        // Removing the base content first leaves the icon and text as the only children of
        // mainLayout.
        mainLayout.removeAllViews();
        final ImageView rewardIcon = new ImageView(this);
        rewardIcon.setImageResource(R.drawable.reward_icon_grey600_48dp);
        // The reward_scale animation starts as soon as the icon is created, before the icon is
        // added to the layout.
        rewardIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.reward_scale));
        mainLayout.addView(rewardIcon);
        final TextView rewardTextView = new TextView(this);
        rewardTextView.setText(getString(R.string.eventRewardActivity));
        rewardTextView.setTextSize(UiConstants.eventLargeTextSize);
        rewardTextView.setGravity(Gravity.CENTER);
        rewardTextView.setTextColor(UiConstants.dividerColor);
        mainLayout.addView(rewardTextView);
        // The click listener is attached to mainLayout as a whole, so a tap on either the icon or
        // the text triggers it.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rewarded ad is shown before this screen finishes.
                AdManager.showRewardedAd();
                try{
                    finish();
                } catch (Exception e){
                }
            }
        });
    }
}
