/*
 * Runs the app's home screen: it restores the player's stored settings into GameCache and
 * AdManager, sizes the text for the device, shows the player's balance and statistics, and sends
 * button taps on to the other screens. Startup has a fixed order: settings are loaded first, then
 * the screen is measured, then views are bound, and only then are text sizes applied, because each
 * step reads what the previous one set. While the screen lives, a broadcast receiver keyed on the
 * server key refreshes parts of the screen or shuts the game down. Settings are written back to
 * the same preferences file when leaving, starting play or toggling sound.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;

import lu.mibenex.lotto.free.diferent.notsorted.onlygray.ListGameActivity;
import lu.mibenex.lotto.free.diferent.notsorted.onlygray.PrepareGameActivity;
import lu.mibenex.lotto.free.diferent.onlygrayy.AdManager;
import lu.mibenex.lotto.free.diferent.onlygrayy.JackpotActivity;
import lu.mibenex.lotto.free.similar.ChatConnection;
import lu.mibenex.lotto.free.similar.FeedbackMessageActivity;
import lu.mibenex.lotto.free.Lotto;
import lu.mibenex.lotto.free.similar.UiConstants;

public class MainActivity extends Activity {
    /**
     * Set in onCreate to the running instance so that code outside this class can reach the main
     * screen.
     */
    public static Activity activity;
    private ImageView soundImage, playImage;
    private EditText nameEditText;
    private TextView moneyText, gameCountText, winCountText, starCountText, winPercentText, rulesText, bonus1Text,
            bonus2Text;
    public SharedPreferences prefs;
    public IntentFilter actionFilter;
    public BroadcastReceiver gameReceiver;
    private boolean isFirstStart;
    /**
     * Index 0 is the icon for sound on and index 1 for sound off; updateViews and
     * listenerSoundMainActivity both rely on this order.
     */
    static int[] volumeIcons = {R.drawable.ic_volume_high_grey600_48dp, R.drawable.ic_volume_off_grey600_48dp};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Published before anything else runs, so the static reference is available while the rest
        // of startup executes.
        activity = this;
        // Loading comes before the receiver and the first-start check, because isFirstStart and
        // the font coefficient are only known after this call.
        loadPlayerSettings();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        createActionReceiver();
        registerReceiver(gameReceiver, actionFilter);
        Logger.logInfo(" after load ID : " + GameCache.getPlayerId() + " and name :  " + GameCache.getPlayerName());
        // isFirstStart defaults to true when no stored value exists, so a fresh install opens the
        // wizard and the registration screens on top of this one.
        if (isFirstStart) {
            ChatConnection.startActivityNewTask(WizardActivity.class);
            ChatConnection.startActivityNewTask(RegistrationActivity.class);
        }
        // Besides returning the diagonal in inches, this call fills the screen and reference sizes
        // in UiConstants that setTextSizesDefault needs.
        UiConstants.screenDiagonal = getScreenDiagonal();
        // Views must be bound before any text-size call, because applyTextSizes sets sizes
        // directly on these fields.
        bindViews();
        // With no stored "fontSize", loadPlayerSettings falls back to UiConstants.scaleFactor, so
        // this equality holds on first run and the sizes are derived from the screen; afterwards
        // the saved coefficient is applied as it is.
        if (GameCache.getFontSizeCoefficient() == UiConstants.scaleFactor) setTextSizesDefault();
        else setTextSizesByCoef(GameCache.getFontSizeCoefficient());
        // The instance is not kept; later code uses SoundPlayer's static methods, and
        // SoundPlayer.release in onDestroy undoes this setup.
        new SoundPlayer();
        updateLayout();
        if (!isNetworkAvailable()) Toast.makeText(Lotto.getAppContext(), R.string.check_internet_message, Toast.LENGTH_SHORT).show();
        initBanner();
    }//onCreate

    /**
     * A zero divisor is answered with "0.0", which is not formatted like the other results.
     * Otherwise this is countWin * 100 / countGame; for example, 3 and 12 give "25.00".
     */
    private String winPercentString() {
        if (GameCache.getCountGame() == 0) return String.valueOf(0.f);
        // Converting both counts to float keeps the fraction: 1 win in 3 games gives 33.333…,
        // shown as "33.33", instead of an integer quotient.
        return (new DecimalFormat("#0.00")).format(Float.valueOf(GameCache.getCountWin()) * 100 / Float.valueOf(GameCache.getCountGame()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The chat connection is closed before the settings are saved and the receiver is removed.
        ChatConnection.close();
        Logger.logInfo("MainActivity onDestroy() start");
        savePlayerSettings();
        ImageView exitImage = (ImageView) findViewById(R.id.imageViewExitMainActivity);
        exitImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_scale));
        SoundPlayer.release();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // catching it lets teardown still reach resetAndCloseActivity.
        try {
            unregisterReceiver(gameReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        ChatConnection.resetAndCloseActivity(this);
        Logger.logInfo("MainActivity onDestroy() finish");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logInfo("MainActivity onPause()");
        // Passing false hides the ad banner while the screen is not visible; onResume shows it
        // again if ads are enabled.
        setPauseState(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logInfo("MainActivity onResume()");
        // Sizes are reapplied on every resume so that a coefficient changed in another screen,
        // such as settings, takes effect on return.
        setTextSizesByCoef(GameCache.getFontSizeCoefficient());
        // false skips the balance animation; only the balance broadcast passes true.
        updateViews(false);
        setPauseState(AdManager.isAdsEnabled());
        showHtmlMessage();
        updateRulesText();
        // Signed purchase data loaded at startup or left from earlier is sent again on each resume
        // while it is not empty.
        if (!GameCache.getSignedData().isEmpty())
            new PacketSender().sendSignedData(GameCache.getSignedData(), GameCache.getSignature());
        ImageView themeImage = (ImageView) findViewById(R.id.imageViewThemeMainActivity);
        themeImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.theme_scale));
    }

    @Override
    public void onBackPressed() {
        Logger.logInfo("MainActivity onBackPressed() start");
        // onDestroy is called directly and is what saves the settings, since the process is killed
        // on the next line before the framework would run its own teardown.
        onDestroy();
        Logger.logInfo("MainActivity onBackPressed() finish " + android.os.Process.myPid());
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    /**
     * Each finish sits in its own try so that a screen whose currentActivity is not set, and so
     * throws, does not stop the remaining screens from being finished.
     */
    private void finishGameActivities() {
        try {
            GameActivity.currentActivity.finish();
        } catch (Exception e) {
        }
        try {
            PrepareGameActivity.currentActivity.finish();
        } catch (Exception e) {
        }
        try {
            ListGameActivity.currentActivity.finish();
        } catch (Exception e) {
        }
        try {
            JackpotActivity.currentActivity.finish();
        } catch (Exception e) {
        }
        try {
            EventNewGameActivity.currentActivity.finish();
        } catch (Exception e) {
        }
    }

    private void updateLayout() {
    }

    /**
     * Refreshes every statistic from GameCache; changeMoney only decides whether the balance label
     * plays the scale animation.
     */
    private void updateViews(boolean changeMoney) {
        soundImage.setImageResource(volumeIcons[GameCache.isSoundEnabled() ? 0 : 1]);
        nameEditText.setText(GameCache.getPlayerName());
        gameCountText.setText(GameCache.getCountGameFormatted());
        winCountText.setText(GameCache.getCountWinFormatted());
        starCountText.setText(GameCache.getCountStarFormatted());
        winPercentText.setText(winPercentString());
        moneyText.setText(GameCache.getBalanceFormatted());
        if (changeMoney) moneyText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_scale));
    }

    private void setPauseState(boolean b) {
        // The boolean is passed straight through as the banner's visibility: true shows it and
        // false hides it.
        AdManager.setBannerVisible(this, (RelativeLayout) findViewById(R.id.bannerMainActivityRelativeLayout), b);
    }

    private void hideKeyboard() {
        // The keyboard is only hidden when some view has focus, because its window token is needed
        // for the request.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds the filter and the receiver together, so each message code must appear both in
     * addAction and in onReceive for it to be handled.
     */
    private void createActionReceiver() {
        // Broadcast actions are the server key followed by a message code
        actionFilter = new IntentFilter();
        actionFilter.addAction(UiConstants.getServerKey() + "122");
        actionFilter.addAction(UiConstants.getServerKey() + "401");
        actionFilter.addAction(UiConstants.getServerKey() + "253");
        actionFilter.addAction(UiConstants.getServerKey() + "500");
        actionFilter.addAction(UiConstants.getServerKey() + "502");
        actionFilter.addAction(UiConstants.getServerKey() + "511");
        actionFilter.addAction(UiConstants.getServerKey() + "514");
        gameReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.logInfo("onReceive: BroadcastReciever   MainActivity");
                // The checks are separate ifs, not else-ifs, so each action is tested against
                // every code, though only one can match.
                if (intent.getAction().equals(UiConstants.getServerKey() + "122"))
                    updateViews(true);
                if (intent.getAction().equals(UiConstants.getServerKey() + "401"))
                    updateRulesText();
                if (intent.getAction().equals(UiConstants.getServerKey() + "253"))
                    setPauseState(AdManager.isAdsEnabled());
                if (intent.getAction().equals(UiConstants.getServerKey() + "500"))
                    savePlayerSettings();
                if (intent.getAction().equals(UiConstants.getServerKey() + "502"))
                    setTextSizesByCoef(GameCache.getFontSizeCoefficient());
                // Shutdown order: reconnecting is turned off and the connection closed, then the
                // game screens and this one are finished, and the process is killed last so that
                // every earlier step runs first.
                if (intent.getAction().equals(UiConstants.getServerKey() + "511")) {
                    ChatConnection.setReconnecting(false);
                    ChatConnection.close();
                    finishGameActivities();
                    ChatConnection.resetAndCloseActivity(MainActivity.this);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                // This code only closes the game screens and leaves the main screen running.
                if (intent.getAction().equals(UiConstants.getServerKey() + "514")) {
                    finishGameActivities();
                }
            }
        };
    }

    private void bindViews() {
        playImage = (ImageView) findViewById(R.id.imageView_play_game_main_activity);
        soundImage = (ImageView) findViewById(R.id.imageView_sound_main_activity);
        ImageView adsImage = (ImageView) findViewById(R.id.imageView_ads_main_activity);
        moneyText = (TextView) findViewById(R.id.textViewMoneyMainActivity);
        gameCountText = (TextView) findViewById(R.id.textViewCountGameMainActivity);
        winCountText = (TextView) findViewById(R.id.textViewCountWinMainActivity);
        winPercentText = (TextView) findViewById(R.id.textViewPercentCountWinMainActivity);
        starCountText = (TextView) findViewById(R.id.textViewCountStarMainActivity);
        nameEditText = (EditText) findViewById(R.id.nameEditTextMainActivity);
        rulesText = (TextView) findViewById(R.id.textViewRulesMainActivity);
        bonus1Text = (TextView) findViewById(R.id.textView1BonusMainActivity);
        bonus2Text = (TextView) findViewById(R.id.textView2BonusMainActivity);
        // Both bonus labels and the play button start their looping scale animations as soon as
        // they are bound.
        bonus1Text.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bonus_scale));
        bonus2Text.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bonus_scale));
        // Needed so that links in the HTML rules set by updateRulesText can be tapped.
        rulesText.setMovementMethod(LinkMovementMethod.getInstance());
        playImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.play_scale));
    }

    private void initBanner() {
        RelativeLayout bannerRelativeLayout = (RelativeLayout) findViewById(R.id.bannerMainActivityRelativeLayout);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline here.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * The keys must match savePlayerSettings exactly. isVibrationOn holds the music flag.
     * Renaming a key loses the saved value.
     */
    private void loadPlayerSettings() {
        // The file is private to the app and named "msys"; savePlayerSettings must open the same
        // name.
        prefs = getApplicationContext().getSharedPreferences("msys", Context.MODE_PRIVATE);
        GameCache.setSignedPurchase(prefs.getString("signedData", ""), prefs.getString("signature", ""));
        isFirstStart = prefs.getBoolean("isFirstStart", true);
        // With nothing stored, both the id and the name default to "GUEST".
        GameCache.setPlayerId(prefs.getString("playerID", "GUEST"));
        GameCache.setPlayerName(prefs.getString("playerName", "GUEST"));
        GameCache.setSoundEnabled(prefs.getBoolean("isSoundOn", true));
        GameCache.setMusicEnabled(prefs.getBoolean("isVibrationOn", true));
        GameCache.setGameMode(prefs.getInt("gameMode", 0));
        GameCache.setPrivateMode(prefs.getInt("privateMode", 0));
        // Defaulting to the current UiConstants.scaleFactor is what makes the equality check in
        // onCreate choose screen-based sizing on first run.
        GameCache.setFontSizeCoefficient(prefs.getFloat("fontSize", UiConstants.scaleFactor));
        // The day and count of ad clicks are restored so that the daily limits kept by AdManager
        // carry over between launches.
        AdManager.setDay(prefs.getInt("lastAdsClickDay", 0));
        AdManager.setDailyCount(prefs.getInt("countAdsClick", 0));
        Logger.logInfo("load Player Settings");
    }

    private void savePlayerSettings() {
        // The preferences are opened again rather than taken from the field, so saving also works
        // when loadPlayerSettings has not set it.
        prefs = getApplicationContext().getSharedPreferences("msys", Context.MODE_PRIVATE);
        // commit writes at once: onBackPressed kills the process right after this, before a
        // write that apply queued would reach the disk.
        prefs.edit()
                .putString("signedData", GameCache.getSignedData())
                .putString("signature", GameCache.getSignature())
                .putString("playerName", GameCache.getPlayerName())
                .putString("playerID", GameCache.getPlayerId())
                .putBoolean("isSoundOn", GameCache.isSoundEnabled())
                .putBoolean("isVibrationOn", GameCache.isMusicEnabled())
                .putInt("gameMode", GameCache.getGameMode())
                .putInt("privateMode", GameCache.getPrivateMode())
                .putFloat("fontSize", GameCache.getFontSizeCoefficient())
                .putInt("lastAdsClickDay", AdManager.getDay())
                .putInt("countAdsClick", AdManager.getDailyCount())
                .commit();
        Logger.logInfo("save Player Setting");
    }

    private void showHtmlMessage() {
        // Nothing is shown while the server message is empty; that is also the state OK leaves it
        // in.
        if (!GameCache.getServerMessage().isEmpty()) {
            TextView htmlMessageTextView = new TextView(this);
            htmlMessageTextView.setTextSize(UiConstants.serverMessageTextSize);
            htmlMessageTextView.setText(Html.fromHtml(GameCache.getServerMessage()));
            htmlMessageTextView.setTextColor(UiConstants.dividerColor);
            htmlMessageTextView.setGravity(Gravity.CENTER);
            htmlMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            (new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogNextGame)))
                    .setView(htmlMessageTextView)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing the message is what stops the dialog from coming back on
                            // the next onResume.
                            GameCache.setServerMessage("");
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    private void updateRulesText() {
        // A null admin message falls back to the short built-in rules; otherwise its HTML rules
        // are rendered with flag 0, the legacy HTML mode.
        if (GameCache.getAdminMessage() == null)
            rulesText.setText(getString(R.string.rule_of_game_short));
        else
            rulesText.setText(HtmlCompat.fromHtml(GameCache.getAdminMessage().getRules(), 0));
    }

    public void listenerAdsMainActivity(View view) {
        SoundPlayer.playFanfare();
        AdManager.showRewardedAd();

    }

    public void listenerChangeNameMainActivity(View view) {
        SoundPlayer.playFanfare();
        EditText nameEditText = (EditText) findViewById(R.id.nameEditTextMainActivity);
        // The name is trimmed first, so input made only of spaces counts as empty.
        String name = nameEditText.getText().toString().trim();
        if (name.isEmpty()) {
            // A duration of 0 is Snackbar's long duration.
            Snackbar.make(view, getString(R.string.max_length_name_message), 0).show();
            return;
        }
        ((TextView) findViewById(R.id.nameEditTextMainActivity)).setBackgroundColor(UiConstants.dividerColor);
        // view is the change-name button that was tapped; it is hidden again until the name field
        // is tapped.
        view.setVisibility(View.GONE);
        hideKeyboard();
        // The name is only sent to the server when it differs from the stored one, so confirming
        // an unchanged name sends nothing; it is stored by the next savePlayerSettings call.
        if (!name.equals(GameCache.getPlayerName())) {
            GameCache.setPlayerName(name);
            new PacketSender().sendPlayerName(GameCache.getPlayerName());
        }
    }

    public void listenerExitMainActivity(View view) {
        onBackPressed();
    }

    public void listenerFeedbackMainActivity(View view) {
        SoundPlayer.playFanfare();
        ChatConnection.startActivityNewTask(FeedbackMessageActivity.class);
    }

    public void listenerHelpMainActivity(View view) {
        SoundPlayer.playFanfare();
        ChatConnection.startActivityNewTask(WizardActivity.class);
    }

    public void listenerInnAppMainActivity(View view) {
        SoundPlayer.playFanfare();
        ChatConnection.startActivityNewTask(InnAppActivity.class);
    }

    /**
     * Tapping the name field shows the change-name button and marks the field with the border
     * color; listenerChangeNameMainActivity reverses both.
     */
    public void listenerNameEditTextMainActivity(View view) {
        SoundPlayer.playFanfare();
        view = findViewById(R.id.buttonChangeNameTextViewMainActivity);
        view.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.nameEditTextMainActivity)).setBackgroundColor(UiConstants.borderColor);
    }

    public void listenerPlayMainActivity(View view) {
        SoundPlayer.playFanfare();
        // Settings are saved before leaving for the game list, so a change made here is stored
        // even if the game screens end the process.
        savePlayerSettings();
        Logger.logInfo("Mainactivity StartChatClient.isChatConnected() : " + ChatConnection.isConnected());
        Logger.logInfo("Mainactivity StartChatClient.isNetworkAvailable() : " + isNetworkAvailable());
        // Without a connection the game list is not opened and a snackbar is shown instead.
        if (isNetworkAvailable())
            ChatConnection.startActivityNewTask(ListGameActivity.class);
        else
            Snackbar.make(view, getString(R.string.check_internet_message), 0).show();
    }

    public void listenerSettingsMainActivity(View view) {
        SoundPlayer.playFanfare();
        ChatConnection.startActivityNewTask(SettingsActivity.class);
    }

    public void listenerShareMainActivity(View view) {
        SoundPlayer.playFanfare();
        ChatConnection.startActivityNewTask(ShareActivity.class);
    }

    public void listenerSoundMainActivity(View view) {
        SoundPlayer.playFanfare();
        // The icon and the flag change together, then the choice is saved at once.
        if (GameCache.isSoundEnabled()) { //Turn sound off
            ((ImageView) view).setImageResource(volumeIcons[1]);
            GameCache.setSoundEnabled(false);
        } else { //Turn sound on
            ((ImageView) view).setImageResource(volumeIcons[0]);
            GameCache.setSoundEnabled(true);
        }
        savePlayerSettings();
    }

    public void listenerStarMainActivity(View view) {
        SoundPlayer.playFanfare();
        ChatConnection.startActivityNewTask(StarActivity.class);
    }

    public void listenerThemeBlackMainActivity(View view) {
        SoundPlayer.playFanfare();
        String uri = "com.example.lotto.free.bbc";
        launchThemeApp(uri);
    }

    public void listenerThemeMainActivity(View view) {
        SoundPlayer.playFanfare();
        String uri = "com.example.lotto.free.bbc";
        // When the package is not installed, getLaunchIntentForPackage returns null and copying
        // that Intent throws, which sends control to the store fallbacks.
        try {
            startActivity(new Intent(getPackageManager().getLaunchIntentForPackage(uri))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            try {
                try {
                    // The store app link is tried first; if no app can handle it,
                    // ActivityNotFoundException leads to the web address of the same listing.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + uri)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + uri)));
                }
            } catch (Exception e_) {
                // If neither store link opens, the method returns without closing this screen.
                return;
            }
        }
        try {
            // This point is reached after the theme app or a store page was opened, and this
            // screen is then closed.
            ChatConnection.resetAndCloseActivity(this);
        } catch (Exception e) {
        }
    }

    public void listenerThemeSmileMainActivity(View view) {
        SoundPlayer.playFanfare();
        String uri = "com.example.lotto.free.emo";
        launchThemeApp(uri);
    }

    public float getScreenDiagonal() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The larger of the two pixel sizes becomes referenceHeight, so the result is the same in
        // portrait and landscape.
        UiConstants.screenHeight = metrics.widthPixels;
        UiConstants.screenWidth = metrics.heightPixels;
        if (UiConstants.screenWidth > UiConstants.screenHeight) {
            UiConstants.referenceHeight = UiConstants.screenWidth;
        } else {
            UiConstants.referenceHeight = UiConstants.screenHeight;
        }
        // Each pixel dimension is divided by its own axis density to get inches; for example 1080
        // px at 440 dpi and 1920 px at 440 dpi give about 2.45 and 4.36 inches and a diagonal of
        // about 5.0.
        return (float) Math.sqrt(Math.pow((UiConstants.screenHeight / metrics.xdpi), 2) + Math.pow((UiConstants.screenWidth / metrics.ydpi), 2));
    }

    void setTextSizesDefault() {
        Logger.logInfo("MainActivity  setTextSizesDefault ");

        // This average of height/1280 and diagonal/5 is only kept when the reference height is
        // below 230; every higher resolution band below replaces it with a fixed value.
        UiConstants.scaleFactor = (((float) UiConstants.referenceHeight) / 1280 + UiConstants.screenDiagonal / 5) / 2;
        int resolution = Double.valueOf(UiConstants.referenceHeight).intValue();

        // Worked case: a reference height of 1920 falls into the second band and gives 1.0, and
        // one of 1000 gives 0.95.
        if (resolution >= 2260) {
            UiConstants.scaleFactor = 1.f;
        }
        if (resolution >= 1920 && resolution < 2260) {
            UiConstants.scaleFactor = 1.f;
        }
        if (resolution > 1279 && resolution < 1920) {
            UiConstants.scaleFactor = 1.f;
        }
        if (resolution > 854 && resolution < 1280) {
            UiConstants.scaleFactor = 0.95f;
        }
        if (resolution > 480 && resolution <= 854) {
            UiConstants.scaleFactor = 0.75f;
        }
        // Very small screens take fixed sizes, store 0.65 as the coefficient and return early, so
        // the diagonal checks below never run for them.
        if (resolution >= 230 && resolution <= 480) {
            UiConstants.scaleFactor = 0.65f;

            // 36 × 0.65 = 23.4, which intValue truncates to 23.
            UiConstants.footerMargin = Float.valueOf(36 * UiConstants.scaleFactor).intValue();
            UiConstants.footerWidth = 49;
            UiConstants.historyTextSize = 33;
            UiConstants.stakeTextSize = Float.valueOf(31 * UiConstants.scaleFactor).intValue();
            UiConstants.moneyTextSize = 15;
            UiConstants.playerTextSize = 10;
            UiConstants.sectionLabelTextSize = 24;
            UiConstants.modeTextSize = 14;

            GameCache.setFontSizeCoefficient(0.65f);
            applyTextSizes();
            return;
        }


        // On diagonals from 6.7 to 9 inches, and from 9 up, the scale is replaced by 1.5 or 2.0
        // whatever the resolution band gave. Below 6.7 inches the label, small and name sizes are
        // left as they were.
        if (UiConstants.screenDiagonal > 6.7 && UiConstants.screenDiagonal < 9) {
            UiConstants.scaleFactor = 1.5f;
            Logger.logInfo("Core.SCREEN_SIZE COEFFICIENT : " + UiConstants.scaleFactor);
            UiConstants.labelSize = Float.valueOf(UiConstants.labelSizeBase * UiConstants.scaleFactor).intValue();
            UiConstants.smallTextSize = Float.valueOf(UiConstants.smallTextSizeBase * UiConstants.scaleFactor).intValue();
            UiConstants.nameTextSize = Float.valueOf(UiConstants.nameTextSizeBase * UiConstants.scaleFactor).intValue();
        }
        if (UiConstants.screenDiagonal >= 9) {
            UiConstants.scaleFactor = 2.f;
            Logger.logInfo("Core.SCREEN_SIZE COEFFICIENT : " + UiConstants.scaleFactor);
            UiConstants.labelSize = Float.valueOf(UiConstants.labelSizeBase * UiConstants.scaleFactor).intValue();
            UiConstants.smallTextSize = Float.valueOf(UiConstants.smallTextSizeBase * UiConstants.scaleFactor).intValue();
            UiConstants.nameTextSize = Float.valueOf(UiConstants.nameTextSizeBase * UiConstants.scaleFactor).intValue();
        }

        // Each size is its base times the scale, truncated by intValue; for example a base of 20
        // with 0.95 gives 19.
        UiConstants.footerMargin = Float.valueOf(UiConstants.bottomMargin * UiConstants.scaleFactor).intValue();
        UiConstants.footerWidth = Float.valueOf(UiConstants.cellWidth * UiConstants.scaleFactor).intValue();
        UiConstants.historyTextSize = Float.valueOf(UiConstants.historyTextSizeBase * UiConstants.scaleFactor).intValue();
        UiConstants.stakeTextSize = Float.valueOf(UiConstants.stakeTextSizeBase * UiConstants.scaleFactor).intValue();
        UiConstants.moneyTextSize = Float.valueOf(UiConstants.moneyTextSizeBase * UiConstants.scaleFactor).intValue();
        UiConstants.playerTextSize = Float.valueOf(UiConstants.playerTextSizeBase * UiConstants.scaleFactor).intValue();
        UiConstants.sectionLabelTextSize = Float.valueOf(UiConstants.sectionLabelTextSizeBase * UiConstants.scaleFactor).intValue();
        UiConstants.modeTextSize = Float.valueOf(UiConstants.modeTextSizeBase * UiConstants.scaleFactor).intValue();
        // This size uses the small base times 0.85 and does not follow the scale.
        UiConstants.tinyTextSize = Double.valueOf(UiConstants.smallTextSizeBase * 0.85).intValue();
        // Storing the scale as the coefficient means later launches and resumes reuse it through
        // setTextSizesByCoef.
        GameCache.setFontSizeCoefficient(UiConstants.scaleFactor);
        applyTextSizes();
    }

    /**
     * Only the sizes shown on this screen are applied here; the other UiConstants sizes are left
     * for other screens to read.
     */
    private void applyTextSizes() {
        nameEditText.setTextSize(UiConstants.nameTextSize);
        moneyText.setTextSize(UiConstants.labelSize);
        gameCountText.setTextSize(UiConstants.labelSize);
        winCountText.setTextSize(UiConstants.labelSize);
        winPercentText.setTextSize(UiConstants.labelSize);
        starCountText.setTextSize(UiConstants.labelSize);
        rulesText.setTextSize(UiConstants.smallTextSize);
    }

    /**
     * Unlike listenerThemeMainActivity, a package that is not installed leads to the
     * install-approval screen, with the package name stored in GameCache, instead of a store page.
     */
    private void launchThemeApp(String uri) {
        try {
            startActivity(new Intent(getPackageManager().getLaunchIntentForPackage(uri))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // This screen closes only after the theme app starts; if starting it throws, the catch
            // runs and this screen stays open.
            ChatConnection.resetAndCloseActivity(this);
        } catch (Exception e) {
            GameCache.setPackageName(uri);
            ChatConnection.startActivityNewTask(EventApproveInstallAppsActivity.class);
        }
    }

    /**
     * Same product-and-truncate rule as setTextSizesDefault, but with the given scale and no
     * screen checks; tinyTextSize is not changed here.
     */
    void setTextSizesByCoef(double scale) {
        Logger.logInfo("MainActivity setTextSizes coef : " + scale);
        UiConstants.labelSize = Double.valueOf(UiConstants.labelSizeBase * scale).intValue();
        UiConstants.smallTextSize = Double.valueOf(UiConstants.smallTextSizeBase * scale).intValue();
        UiConstants.nameTextSize = Double.valueOf(UiConstants.nameTextSizeBase * scale).intValue();
        UiConstants.footerMargin = Double.valueOf(UiConstants.bottomMargin * scale).intValue();
        UiConstants.footerWidth = Double.valueOf(UiConstants.cellWidth * scale).intValue();
        UiConstants.historyTextSize = Double.valueOf(UiConstants.historyTextSizeBase * scale).intValue();
        UiConstants.stakeTextSize = Double.valueOf(UiConstants.stakeTextSizeBase * scale).intValue();
        UiConstants.moneyTextSize = Double.valueOf(UiConstants.moneyTextSizeBase * scale).intValue();
        UiConstants.playerTextSize = Double.valueOf(UiConstants.playerTextSizeBase * scale).intValue();
        UiConstants.sectionLabelTextSize = Double.valueOf(UiConstants.sectionLabelTextSizeBase * scale).intValue();
        UiConstants.modeTextSize = Double.valueOf(UiConstants.modeTextSizeBase * scale).intValue();
        applyTextSizes();
    }

}
