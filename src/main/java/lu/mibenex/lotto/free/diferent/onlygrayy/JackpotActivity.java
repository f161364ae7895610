/*
 * Shows the jackpot screen: the player's balance and the big game's jackpot, stake, player count,
 * remaining minutes and join state, beside a gift panel and a native-ad banner. While the screen
 * is resumed, a background thread asks the server for game info every three seconds. A broadcast
 * receiver fills the views from the replies, refreshes the balance and reapplies the ads mode to
 * the banner. onResume starts, and onPause stops, the visibility flag, the thread, the receiver
 * registration and the banner. The public listener methods switch the described panel, join the
 * big game, open in-app purchases or show a rewarded ad.
 */
package lu.mibenex.lotto.free.diferent.onlygrayy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lu.mibenex.lotto.free.GameCache;
import lu.mibenex.lotto.free.InnAppActivity;
import lu.mibenex.lotto.free.Logger;
import lu.mibenex.lotto.free.PacketSender;
import lu.mibenex.lotto.free.R;
import lu.mibenex.lotto.free.SoundPlayer;
import lu.mibenex.lotto.free.similar.ChatConnection;
import lu.mibenex.lotto.free.Lotto;
import lu.mibenex.lotto.free.similar.MessageDialog;
import lu.mibenex.lotto.free.similar.UiConstants;

public class JackpotActivity extends Activity {
    /**
     * Static reference to the most recently created instance. It is set in onCreate and is not
     * cleared in this class.
     */
    public static Activity currentActivity;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private TextView moneyView, jackpotView, stakeView, playersView, timerView, joinButton,
            descriptionView, labelView, giftTitleView, giftView, giftStakeView, giftPlayersView,
            giftTimerView, giftJoinButton;
    private RelativeLayout bannerLayout;
    private LinearLayout giftLayout, winLayout;
    private ScrollView descriptionScroll;
    /**
     * A new thread is made on every resume; onPause interrupts the current one.
     */
    private Thread pollingThread;

    /**
     * The view's tag picks the panel. The gift tag outlines the gift panel and the 1-win tag
     * outlines the win panel, and each sets its own description. The gift branch returns after its
     * own animation, so the scale animation plays once. A tag matching neither changes nothing but
     * still plays the animation. Backgrounds change only on API 16 and up.
     */
    public void listenerFocusJackpotActivity(View view) {
        SoundPlayer.playFanfare();
        String data = view.getTag().toString();
        if (data.equals(getString(R.string.title_gift))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                giftLayout.setBackgroundResource(R.drawable.background_jacpot_stroke_jackpot_activity_100);
                winLayout.setBackgroundResource(R.drawable.background_jacpot_jackpot_activity_100);
            }
            descriptionView.setText(getString(R.string.jackpot_activity_gift_Description));
            descriptionScroll.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_scale));
            return;
        }
        if (data.equals(getString(R.string.title_1_win))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                giftLayout.setBackgroundResource(R.drawable.background_jacpot_jackpot_activity_100);
                winLayout.setBackgroundResource(R.drawable.background_jacpot_stroke_jackpot_activity_100);
            }
            descriptionView.setText(getString(R.string.jackpot_activity_1_win_Description));
        }
        descriptionScroll.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_scale));
    }

    public void listenerInnAppJackpotActivity(View view) {
        SoundPlayer.playFanfare();
        ChatConnection.startActivityNewTask(InnAppActivity.class);
    }

    /**
     * Focuses the tapped panel first, so the description matches the action. The gift tag only
     * shows a dialog, while the 1-win tag asks the server to join the big game.
     */
    public void listenerJoinJackpotActivity(View view) {
        SoundPlayer.playFanfare();
        listenerFocusJackpotActivity(view);
        String data = view.getTag().toString();
        if (data.equals(getString(R.string.title_gift)))
            new MessageDialog(getString(R.string.soon)).show();
        if (data.equals(getString(R.string.title_1_win)))
            new PacketSender().sendJoinBigGame();

    }

    public void listenerRewardJackpotActivity(View view) {
        SoundPlayer.playFanfare();
        // Any reward is reported by AdManager's listener, not here.
        AdManager.showRewardedAd();
    }

    @Override
    public void onBackPressed() {
        SoundPlayer.playFanfare();
        Logger.logInfo("JackpotActivity   onBackPressed and FINISH() ");
        // Exceptions from finish are swallowed, so a failure there does not propagate out of the
        // back press.
        try {
            finish();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jackpot);
        currentActivity = this;
        // The receiver and its filter are only built here; registration waits for onResume.
        initReceiver();
        initViews();
        initBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logInfo("JackpotActivity onPause ");
        // Clearing the flag and the interrupt end the polling thread.
        ChatConnection.jackpotVisible = false;
        pollingThread.interrupt();
        // Must stay paired with registerReceiver in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        // Hides the banner while paused. The next resume shows it again and starts a new native
        // load if ads are on.
        AdManager.setBannerVisible(JackpotActivity.this, getBannerLayout(), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logInfo("JackpotActivity onResume ");
        // Must be set before startPolling; while the flag is still false, the new thread would
        // exit at its first loop check.
        ChatConnection.jackpotVisible = true;
        startPolling();
        // Shows the cached balance at once and requests game info immediately, instead of waiting
        // for the first poll.
        moneyView.setText(GameCache.getBalanceFormatted());
        new PacketSender().sendRequestGameInfo();
        registerReceiver(receiver, filter);
        AdManager.setBannerVisible(JackpotActivity.this, getBannerLayout(),
                AdManager.isAdsEnabled());
    }

    private void initViews() {
        moneyView = findViewById(R.id.textViewMoneyJackpotActivity);
        jackpotView = findViewById(R.id.textViewJackpotActivity);
        stakeView = findViewById(R.id.textViewStavkaJackpotActivity);
        playersView = findViewById(R.id.textViewCountOfPlayersJackpotActivity);
        timerView = findViewById(R.id.textViewTimerJackpotActivity);
        joinButton = findViewById(R.id.textViewJoinButtonJackpotActivity);
        descriptionView = findViewById(R.id.textViewJackpotDescription);
        labelView = findViewById(R.id.jackpotLabelJackpotTextView);
        moneyView.setTextSize(UiConstants.labelSize);
        jackpotView.setTextSize(UiConstants.labelSize);
        stakeView.setTextSize(UiConstants.labelSize);
        playersView.setTextSize(UiConstants.labelSize);
        timerView.setTextSize(UiConstants.labelSize);
        // Both join buttons use a text size two points below the labels.
        joinButton.setTextSize(UiConstants.labelSize - 2);
        descriptionView.setTextSize(UiConstants.smallTextSize);
        labelView.setTextSize(UiConstants.labelSize);
        //GIFT
        giftLayout = findViewById(R.id.linearLayout_jackpot_gift);
        winLayout = findViewById(R.id.linearLayout_jackpot_1_win);
        descriptionScroll = findViewById(R.id.descriptionScrollView);
        giftTitleView = findViewById(R.id.textViewTitleJackpotGift);
        giftView = findViewById(R.id.textViewJackpotGift);
        giftStakeView = findViewById(R.id.textViewStavkaJackpotGift);
        giftPlayersView = findViewById(R.id.textViewCountOfPlayersJackpotGift);
        giftTimerView = findViewById(R.id.textViewTimerJackpotGift);
        giftJoinButton = findViewById(R.id.textViewJoinButtonJackpotGift);
        giftTitleView.setTextSize(UiConstants.labelSize);
        giftView.setTextSize(UiConstants.labelSize);
        giftStakeView.setTextSize(UiConstants.labelSize);
        giftPlayersView.setTextSize(UiConstants.labelSize);
        giftTimerView.setTextSize(UiConstants.labelSize);
        giftJoinButton.setTextSize(UiConstants.labelSize - 2);
    }

    private void initBanner() {
        bannerLayout = findViewById(R.id.bannerJackpotActivityRelativeLayout);
        AdManager.setBannerVisible(JackpotActivity.this, getBannerLayout(),
                AdManager.isAdsEnabled());
    }

    private void refreshBalance() {
        moneyView.setText(GameCache.getBalanceFormatted());
        moneyView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_scale));
    }

    /**
     * Polls from a background thread every 3000 ms while jackpotVisible is true. Nothing is sent
     * while disconnected. onPause interrupts it, which ends it at once, so a quick resume does not
     * leave it running beside the new one.
     */
    private void startPolling() {
        pollingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (ChatConnection.jackpotVisible) {
                    if (ChatConnection.isConnected()) {
                        new PacketSender().sendRequestGameInfo();
                    }
                    try {
                        Thread.sleep(3_000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        pollingThread.start();
    }

    private String formatNumber(int input) {
        // Groups thousands according to the default locale; for example, 1234567 becomes 1,234,567
        // in an English locale.
        return String.format(Locale.getDefault(), "%,d", input);
    }

    private void initReceiver() {
        filter = new IntentFilter();
        // Each action is the server key with a code appended. 127 carries the big-game fields, 122
        // triggers a balance refresh from GameCache, and 253 re-evaluates the banner.
        filter.addAction(UiConstants.getServerKey() + 127);
        filter.addAction(UiConstants.getServerKey() + 122);
        filter.addAction(UiConstants.getServerKey() + 253);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra defaults to 0, which shows 0 and the not-joinable state.
                if (intent.getAction().equals(UiConstants.getServerKey() + 127)) {
                    jackpotView.setText(formatNumber(intent.getIntExtra("bigGameJackpot", 0)));
                    stakeView.setText(formatNumber(intent.getIntExtra("bigGameStavka", 0)));
                    playersView.setText(formatNumber(intent.getIntExtra("bigGameSizeListPlayers",
                            0)));
                    joinButton.setText(updateJoinButton(
                            intent.getIntExtra("bigGameIsJoined", 0)));
                    // bigGameTime is in milliseconds and is truncated to whole minutes: 150000
                    // becomes 2, and anything under 60000 shows 0.
                    timerView.setText(String.valueOf(TimeUnit.MILLISECONDS.toMinutes(
                            intent.getIntExtra("bigGameTime", 0))));

                }
                if (intent.getAction().equals(UiConstants.getServerKey() + 122)) {
                    refreshBalance();
                }
                // Only re-reads isAdsEnabled. A false result hides the banner; a true one shows it
                // and starts a new native load.
                if (intent.getAction().equals(UiConstants.getServerKey() + 253)) {
                    AdManager.setBannerVisible(JackpotActivity.this, getBannerLayout(),
                            AdManager.isAdsEnabled());
                }
                Logger.logInfo("onReceive: BroadcastReceiver   JackpotActivity  ");
            }
        };
    }

    public RelativeLayout getBannerLayout() {
        return bannerLayout;
    }

    /**
     * Styles the join button as a side effect and returns its label. Only 1 means joinable; any
     * other value, including a missing extra's 0, gets the not-joinable style and text. Below API
     * 16 the joinable state uses a plain color instead of the drawable.
     */
    private String updateJoinButton(int input) {
        if (input == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                joinButton.setBackgroundResource(R.drawable.background_game_mode_create_prepare_game_activity_200);
            } else joinButton.setBackgroundColor(ContextCompat.getColor(Lotto.getAppContext(), R.color.Blue_Grey_200));
            return getResources().getString(R.string.can_be_join);
        } else {
            joinButton.setBackgroundColor(ContextCompat.getColor(Lotto.getAppContext(), R.color.Blue_Grey_100));
            return getResources().getString(R.string.can_not_be_joined);
        }
    }
}
