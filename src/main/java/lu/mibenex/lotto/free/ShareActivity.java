/*
 * Screen that shares a text message through one of three messaging apps. Each button plays a sound
 * and calls shareApp with a fixed package name. shareApp builds a plain-text ACTION_SEND limited
 * to that package, and the text carries the share message, the player name from GameCache and the
 * web store URL. When the target app is not installed, a Snackbar on the tapped view says so
 * instead.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // управлять звуком только с помощью медиа
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public void listenerWatsAppShareActivity(View view) {
        // выбор звука
        SoundPlayer.playFanfare();
        shareApp("com.whatsapp", view);
    }

    public void listenerTelegramShareActivity(View view) {
        // выбор звука
        SoundPlayer.playFanfare();
        shareApp("org.telegram.messenger", view);
    }

    public void listenerViberShareActivity(View view) {
        // выбор звука
        SoundPlayer.playFanfare();
        shareApp("com.viber.voip", view);
    }

    @Override
    public void onBackPressed() {
        // выбор звука
        SoundPlayer.playFanfare();
        try {
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * setPackage limits the send intent to the chosen app; the chooser wraps it, and it is only
     * started once isAppInstalled has returned true.
     */
    private void shareApp(String packageName, View view) {
        boolean isInstalled = isAppInstalled(this, packageName);
        if (isInstalled) {
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            myIntent.setPackage(packageName);
            // The text is the share message, a space, the player name, a newline and the store
            // URL.
            myIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message) + " " + GameCache.getPlayerName() + "\n" + GameCache.getWebStoreUrl());
            startActivity(Intent.createChooser(myIntent, "Share with"));
        } else {
            Snackbar snackBar = Snackbar.make(view, getString(R.string.app_not_installed), Snackbar.LENGTH_SHORT);
            snackBar.show();
        }
    }

    /**
     * Returns true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException. No other exception is caught.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }
}
