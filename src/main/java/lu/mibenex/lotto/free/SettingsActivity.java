/*
 * Settings screen for sound on/off and a global font scale, with links to the store page. The seek
 * bar and the stored coefficient are converted in both directions by showFontSize and
 * progressToScale. Every font change goes through applyFontScale, which updates the bar and label,
 * recomputes the shared text sizes in UiConstants, stores the coefficient in GameCache and
 * broadcasts two actions so other open screens can refresh. The sound toggle flips the flag in
 * GameCache and broadcasts only the first of those actions.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import lu.mibenex.lotto.free.similar.UiConstants;

public class SettingsActivity extends Activity {

    private TextView soundStatusText;
    private TextView fontSizeValueText;
    private SeekBar fontSizeSeekBar;
    private TextView defaultFontSizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Portrait is forced only below Android O; on O and later the orientation is left as
        // configured.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // управлять звуком только с помощью медиа
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // инициализация View
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bar and label are refreshed from the value stored in GameCache each time the screen
        // returns to the foreground.
        showFontSize(GameCache.getFontSizeCoefficient());
    }

    /**
     * Заполнение View
     */
    private void initViews() {
        defaultFontSizeText = findViewById(R.id.textViewActivitySettings_fontSize_default);
        soundStatusText = findViewById(R.id.textViewSoundSettingsActivity);
        fontSizeValueText = findViewById(R.id.textViewActivitySettings_fontSize);
        fontSizeSeekBar = findViewById(R.id.seekBarActivitySettings_fontSize);
        soundStatusText.setText(soundLabel(GameCache.isSoundEnabled()));
        // fromUser is not checked, so a programmatic setProgress that changes the value also runs
        // applyFontScale. Setting the same progress again fires no callback, which is why the call
        // from showFontSize inside applyFontScale does not loop.
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging the bar to 100, for example, gives minScaleFactor + 0.4 as the new
                // coefficient.
                float coefficient = progressToScale(seekBar.getProgress());
                applyFontScale(coefficient);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void showFontSize(float coefficient) {
        // Maps the coefficient to seek bar progress. For example, 1.0 gives 250 - 175 = 75, and
        // 0.7 gives 0. Math.round takes the nearest integer, so a float error such as 4.99998
        // still gives 5, and the label shows the same integer as the bar.
        float progress = coefficient * 250 - 175;
        fontSizeSeekBar.setProgress(Math.round(progress));
        fontSizeValueText.setText(String.valueOf(Math.round(progress)));
    }

    private float progressToScale(float progress) {
        // Inverse of showFontSize. For example, progress 75 gives minScaleFactor + 0.3. The two
        // round-trip exactly only when UiConstants.minScaleFactor is 0.7 (175/250).
        return UiConstants.minScaleFactor + progress / 250;
    }

    /**
     * Order matters: the bar and label are updated first, then the derived sizes in UiConstants,
     * then the stored value. The broadcasts are sent last, so receivers read sizes that are
     * already updated.
     */
    private void applyFontScale(float coefficient) {
        showFontSize(coefficient);
        applyTextSizes(coefficient);
        GameCache.setFontSizeCoefficient(coefficient);
        // синхронизировать все открытые окна
        sendBroadcast(new Intent(UiConstants.getServerKey() + "500"));
        // Both action names are the server key from UiConstants with a suffix appended; the sound
        // toggle sends only the first.
        sendBroadcast(new Intent(UiConstants.getServerKey() + "502"));
    }

    /**
     * Toggles the sound flag in GameCache and sets the label to match the new state.
     */
    public void listenerSoundSettingsActivity(View view) {
        // выбор звука
        SoundPlayer.playFanfare();
        // переключить состояние
        if (GameCache.isSoundEnabled()) {
            GameCache.setSoundEnabled(false);
            soundStatusText.setText(getString(R.string.settingsActivity_off));
        } else {
            GameCache.setSoundEnabled(true);
            soundStatusText.setText(getString(R.string.settingsActivity_on));
        }
        sendBroadcast(new Intent(UiConstants.getServerKey() + "500"));
    }

    public void listenerCloseSettingsActivity(View view) {
        // выбор звука
        SoundPlayer.playFanfare();
        // запускаем начальный экран
        try {
            finish();
        } catch (Exception e) {
        }
    }

    public void listenerSupportUsSettingsActivity(View view) {
        // выбор звука
        SoundPlayer.playFanfare();

        // Opens the store app first; if no activity handles that intent, the web store intent is
        // used instead.
        try {
            startActivity(GameCache.getMarketIntent());
        } catch (android.content.ActivityNotFoundException availabilityException) {
            startActivity(GameCache.getWebStoreIntent());
        }

        // The settings screen closes after the store has been opened by either route.
        try {
            finish();
        } catch (Exception e) {
        }
    }

    private String soundLabel(boolean enabled) {
        return enabled ? getString(R.string.settingsActivity_on) : getString(R.string.settingsActivity_off);
    }

    public void listenerFontDefaultSettingsActivity(View view) {
        // выбор звука
        SoundPlayer.playFanfare();
        // The default scale takes the same path as a drag: showFontSize moves the bar, and the
        // derived sizes, the stored value and the broadcasts all follow.
        applyFontScale(UiConstants.scaleFactor);
        // запустить анимацию на кнопке
        fontSizeValueText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_scale));
        defaultFontSizeText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_scale));
    }

    /**
     * Each size is its base value times the coefficient, truncated toward zero by intValue. For
     * example, a base of 15 at 0.95 gives 14.25, which becomes 14, and 20 at 1.1 gives 22.
     */
    private void applyTextSizes(double coefficient) {
        Logger.logInfo("SettingsActivity setTextSizesDefault: " + coefficient);
        UiConstants.labelSize = Double.valueOf(UiConstants.labelSizeBase * coefficient).intValue();
        UiConstants.smallTextSize = Double.valueOf(UiConstants.smallTextSizeBase * coefficient).intValue();
        UiConstants.nameTextSize = Double.valueOf(UiConstants.nameTextSizeBase * coefficient).intValue();
        // These two are scaled from bottomMargin and cellWidth rather than from a matching *Base
        // field.
        UiConstants.footerMargin = Double.valueOf(UiConstants.bottomMargin * coefficient).intValue();
        UiConstants.footerWidth = Double.valueOf(UiConstants.cellWidth * coefficient).intValue();
        UiConstants.historyTextSize = Double.valueOf(UiConstants.historyTextSizeBase * coefficient).intValue();
        UiConstants.stakeTextSize = Double.valueOf(UiConstants.stakeTextSizeBase * coefficient).intValue();
        UiConstants.moneyTextSize = Double.valueOf(UiConstants.moneyTextSizeBase * coefficient).intValue();
        UiConstants.playerTextSize = Double.valueOf(UiConstants.playerTextSizeBase * coefficient).intValue();
        UiConstants.sectionLabelTextSize = Double.valueOf(UiConstants.sectionLabelTextSizeBase * coefficient).intValue();
        UiConstants.modeTextSize = Double.valueOf(UiConstants.modeTextSizeBase * coefficient).intValue();
    }
}
