/*
 * Lets the player pick a stake, a slow or fast game mode and an open or locked private mode, then
 * asks the server to create the game. The mode and private listeners write their choice straight
 * into GameCache, and the highlight and lock icon are redrawn from GameCache, so the screen opens
 * showing whatever GameCache already holds. onCreate builds one button per stake. Tapping a button
 * checks the connection and the balance, sends the create request with that button's stake plus
 * the cached mode and private flag, and closes the screen. A short balance shows a message and
 * opens the reward screen instead.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

import lu.mibenex.lotto.free.similar.ChatConnection;
import lu.mibenex.lotto.free.similar.UiConstants;

public class CreatePrepareGameActivity extends Activity {

    /**
     * Filled in onCreate; updateModeBackgrounds swaps their backgrounds to mark the chosen mode.
     */
    private LinearLayout slowModeLayout, fastModeLayout;
    private TextView moneyText;
    private TextView amountBetLabel, gameModeLabel, privateModeLabel;
    private TextView slowModeText, fastModeText;
    private ImageView privateModeIcon;
    /**
     * Indexed by GameCache.getPrivateMode(), so that value must stay 0 (open) or 1 (locked); any
     * other value throws ArrayIndexOutOfBoundsException.
     */
    private static int[] lockIcons = {
            R.drawable.ic_lock_open_grey600_48dp,
            R.drawable.ic_lock_grey600_48dp
    };

    /**
     * Update lock icon
     */
    private void updateLockIcon() {
        // Reads the private mode from GameCache rather than from a field, so the icon matches
        // whatever the private listener last stored.
        privateModeIcon.setImageResource(lockIcons[GameCache.getPrivateMode()]);
    }

    /**
     * Update mode backgrounds
     */
    private void updateModeBackgrounds() {
        // Game mode 0 highlights the slow layout and 1 the fast one; any other value leaves both
        // backgrounds as they were.
        switch (GameCache.getGameMode()) {
            case 0:
                // Below JELLY_BEAN a plain colour marks the choice; at or above it
                // the drawable background does.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    slowModeLayout.setBackgroundColor(UiConstants.borderColor);
                    fastModeLayout.setBackgroundColor(UiConstants.dividerColor);
                } else {
                    slowModeLayout.setBackgroundResource(R.drawable.background_game_mode_create_prepare_game_activity_200);
                    fastModeLayout.setBackgroundColor(UiConstants.dividerColor);
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    slowModeLayout.setBackgroundColor(UiConstants.dividerColor);
                    fastModeLayout.setBackgroundColor(UiConstants.borderColor);
                } else {
                    slowModeLayout.setBackgroundColor(UiConstants.dividerColor);
                    fastModeLayout.setBackgroundResource(R.drawable.background_game_mode_create_prepare_game_activity_200);
                }
                break;
        }
    }
    /**
     * Listener fast mode create prepare game activity
     * @param v
     */
    public void listenerFastModeCreatePrepareGameActivity(View v) {
        // The mode is stored before the redraw because updateModeBackgrounds reads it back from
        // GameCache to decide which layout to highlight.
        SoundPlayer.playFanfare();
        GameCache.setGameMode(1);
        updateModeBackgrounds();
    }

    /**
     * Listener inn app create prepare game activity
     * @param v
     */
    public void listenerInnAppCreatePrepareGameActivity(View v) {
        SoundPlayer.playFanfare();
        // This method does not finish the current screen, so it stays underneath the in-app
        // screen.
        ChatConnection.startActivityNewTask(InnAppActivity.class);
    }

    /**
     * Listener normal mode create prepare game activity
     * @param v
     */
    public void listenerNormalModeCreatePrepareGameActivity(View v) {
        // Same order as the fast listener: store mode 0 first, then redraw so the slow layout is
        // highlighted.
        SoundPlayer.playFanfare();
        GameCache.setGameMode(0);
        updateModeBackgrounds();
    }

    /**
     * Listener private mode create prepare game activity
     * @param v
     */
    public void listenerPrivateModeCreatePrepareGameActivity(View v) {
        SoundPlayer.playFanfare();
        // Toggles between 1 and 0, and any value other than 1 is treated as unlocked and becomes
        // 1. The clicked view itself receives the new icon, so this listener must be attached to
        // an ImageView or the cast throws ClassCastException.
        if (GameCache.getPrivateMode() == 1) {
            ImageView imageView = (ImageView) v;
            imageView.setImageResource(R.drawable.ic_lock_open_grey600_48dp);
            GameCache.setPrivateMode(0);
        } else {
            ImageView imageView = (ImageView) v;
            imageView.setImageResource(R.drawable.ic_lock_grey600_48dp);
            GameCache.setPrivateMode(1);
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SoundPlayer.playFanfare();
        // An exception thrown by finish() is caught and ignored.
        try{
            finish();
        } catch (Exception e){
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_prepare_game);

        // While this screen is in front, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        slowModeLayout = findViewById(R.id.linearLayoutSlowModeCreatePrepareGame);
        fastModeLayout = findViewById(R.id.linearLayoutFastModeCreatePrepareGame);

        slowModeText = findViewById(R.id.textViewSlowModeCreatePrepareGame);
        fastModeText = findViewById(R.id.textViewFastModeCreatePrepareGame);
        slowModeText.setTextSize(UiConstants.modeTextSize);
        fastModeText.setTextSize(UiConstants.modeTextSize);

        privateModeIcon = findViewById(R.id.imageViewPrivateModeCreatePrepareGame);

        moneyText = findViewById(R.id.textViewMoneyCreatePrepareGame);
        // The balance is written once at creation; nothing in this class refreshes it while the
        // screen is open.
        moneyText.setText(GameCache.getBalanceFormatted());
        moneyText.setTextSize(UiConstants.labelSize);

        amountBetLabel = findViewById(R.id.textViewLabelAmountBetCreatePrepareGame);
        gameModeLabel  = findViewById(R.id.textViewLabelGameModeCreatePrepareGame);
        privateModeLabel = findViewById(R.id.textViewLabelPrivateModeCreatePrepareGame);
        amountBetLabel.setTextSize(UiConstants.sectionLabelTextSize);
        gameModeLabel.setTextSize(UiConstants.sectionLabelTextSize);
        privateModeLabel.setTextSize(UiConstants.sectionLabelTextSize);

        LinearLayout betListLayout = findViewById(R.id.linearLayoutListStavkaForCreatePrepareGame);
        LinearLayout amountLayout = findViewById(R.id.linearLayoutAmountCreatePrepareGame);
        LinearLayout modeLayout = findViewById(R.id.linearLayoutGameModeCreatePrepareGame);
        LinearLayout lockLayout = findViewById(R.id.linearLayoutPrivateModeCreatePrepareGame);
        // Same version split as updateModeBackgrounds: only at or above JELLY_BEAN
        // do the sections get drawable backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            amountLayout.setBackgroundResource(R.drawable.background_game_mode_create_prepare_game_activity_100);
            modeLayout.setBackgroundResource(R.drawable.background_game_mode_create_prepare_game_activity_100);
            lockLayout.setBackgroundResource(R.drawable.background_game_mode_create_prepare_game_activity_100);
        }

        // One params object is shared by all stake buttons. Each button has weight 1, so they
        // share the row's spare width equally, and the bottom margin of 10 spaces them from the
        // content below.
        final TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT,
                1f);
        params.topMargin = 1;
        params.leftMargin = 1;
        params.rightMargin = 1;
        params.bottomMargin = 10;
        TextView betText;
        // One clickable stake button per entry in UiConstants.stakes.
        for (int i = 0; i < UiConstants.stakes.length; i++) {
            betText = new TextView(this);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                betText.setBackgroundColor(UiConstants.borderColor);
            } else {
                betText.setBackgroundResource(R.drawable.background_game_mode_create_prepare_game_activity_200);
            }
            // The "%,d" format groups thousands by the device locale; for example, a stake of
            // 10000 shows as "10,000" in an English locale.
            betText.setText(String.format(Locale.getDefault(), "%,d", UiConstants.stakes[i]));
            // The stake is also stored as an Integer tag, and the click handler reads it back from
            // there instead of parsing the displayed text.
            betText.setTag(UiConstants.stakes[i]);
            betText.setTextSize(UiConstants.stakeTextSize);
            betText.setPadding(1, 0, 1, 0);
            betText.setLayoutParams(params);
            betText.setGravity(Gravity.CENTER);
            betText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundPlayer.playFanfare();
                    // When there is no connection, the screen just closes and nothing is sent.
                    if (ChatConnection.isConnected()) {
                        int balance = GameCache.getBalance();
                        // An equal balance is enough: with a balance of 500 a stake of 500 is
                        // sent, and with 499 the message is shown instead.
                        if (balance >= ((Integer) ((TextView) v).getTag())) {
                            // The mode and private flag are read from GameCache at click time, so
                            // toggles made after the buttons were built are still included.
                            new PacketSender().sendCreateGame(((Integer) ((TextView) v).getTag()),
                                    GameCache.getGameMode(), GameCache.getPrivateMode());
                            try{
                                finish();
                            } catch (Exception e){
                            }
                        } else {
                            Snackbar.make(v, getString(R.string.innapp_monney_message), Snackbar.LENGTH_SHORT).show();
                            // The screen is not finished on this path, so the player can come back
                            // and pick a lower stake.
                            EventRewardNavigation.openEventReward();
                        }
                    } else {
                        try{
                            finish();
                        } catch (Exception e){
                        }
                    }
                }
            });
            // Runs once per stake; if stakes is empty, neither the mode highlight nor the lock
            // icon is ever set.
            updateModeBackgrounds();
            betListLayout.addView(betText);
            updateLockIcon();
        }
    }
}
