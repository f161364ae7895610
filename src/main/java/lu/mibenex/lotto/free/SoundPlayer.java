/*
 * Plays short sound effects. The constructor loads three raw resources into static MediaPlayers,
 * each prepared asynchronously, and fetches the default notification ringtone. The static play
 * methods do nothing while GameCache.isSoundEnabled() is false, and they catch any exception, so a
 * player that is missing or released never stops the caller. release frees the three players and
 * sets them to null.
 */
package lu.mibenex.lotto.free;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import lu.mibenex.lotto.free.Lotto;

public class SoundPlayer {


    /**
     * These are static, so every SoundPlayer instance and the static play methods share them;
     * constructing again replaces them.
     */
    private static MediaPlayer tapPlayer;
    private static MediaPlayer fanfarePlayer;
    private static MediaPlayer chimePlayer;
    private static Ringtone ringtone;

    public SoundPlayer() {
        loadTapSound();
        loadFanfareSound();
        loadChimeSound();

        Logger.logInfo("SoundLotto Construct ");
        // TYPE_NOTIFICATION gives the user's chosen notification sound, which playRingtone plays.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ringtone = RingtoneManager.getRingtone(Lotto.getAppContext(), notification);
    }

    /**
     * If tapPlayer is null, the exception skips every later line in this block, including the
     * fanfare and chime releases. After this, playTap, playFanfare and playChime fail silently.
     */
    public static void release() {
        try {
            tapPlayer.release();
            fanfarePlayer.release();
            chimePlayer.release();
            tapPlayer = null;
            fanfarePlayer = null;
            chimePlayer = null;
            Logger.logInfo("SoundLotto onDestroy ");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void playTap() {
        if (GameCache.isSoundEnabled())
            try {
                tapPlayer.start();
            } catch (Exception ignored) {
            }
    }

    public static void playChime() {
        if (GameCache.isSoundEnabled())
            try {
                chimePlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public static void playRingtone() {
        if (GameCache.isSoundEnabled())
            try {
                ringtone.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public static void playFanfare() {

        if (GameCache.isSoundEnabled())
            try {
                fanfarePlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    public void loadTapSound() {
        // Any failure leaves tapPlayer holding whatever was created before the error, and the
        // exception is dropped.
        try {
            tapPlayer = new MediaPlayer();
            tapPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            tapPlayer.setDataSource(Lotto.getAppContext(), Uri.parse("android.resource://" + Lotto.getAppContext().getPackageName() + "/" + R.raw.tap));
            // prepareAsync returns at once and the player becomes ready later, so a play call
            // right after construction may produce no sound.
            tapPlayer.prepareAsync();
        } catch (Exception ignored) {
        }

    }

    public void loadChimeSound() {
        try {
            chimePlayer = new MediaPlayer();
            chimePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            chimePlayer.setDataSource(Lotto.getAppContext(), Uri.parse("android.resource://" + Lotto.getAppContext().getPackageName() + "/" + R.raw.chime));
            chimePlayer.prepareAsync();
        } catch (Exception ignored) {
        }
    }

    public void loadFanfareSound() {
        try {
            fanfarePlayer = new MediaPlayer();
            fanfarePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            fanfarePlayer.setDataSource(Lotto.getAppContext(), Uri.parse("android.resource://" + Lotto.getAppContext().getPackageName() + "/" + R.raw.fanfare));
            fanfarePlayer.prepareAsync();
        } catch (Exception ignored) {
        }

    }
}
