/*
 * Sends a typed pin and counts the server's wrong-pin replies. The receiver listens for key +
 * "134" only between onResume and onPause, so replies that arrive while the screen is hidden are
 * not counted. Each wrong pin lowers the attempt count kept in GameCache; at zero, the pin
 * countdown starts and the screen closes.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import lu.mibenex.lotto.free.similar.UiConstants;

/**
 * Entering the pin of a private game. A right pin makes the server open PrepareGameActivity,
 * which closes this screen; a wrong one (code 134) costs an attempt, and with none left the key
 * is hidden until the pin countdown gives the attempts back.
 */
public class KeyPrivateGameActivity extends Activity {
    /**
     * Set to the newest instance in onCreate and never cleared here.
     */
    public static Activity currentActivity;
    private EditText pinInput;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onWrongPin();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_private_game);
        currentActivity = this;
        pinInput = findViewById(R.id.editTextPinKeyPrivateGame);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(receiver, new IntentFilter(UiConstants.getServerKey() + "134"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must mirror the register call in onResume, because Android throws when asked to
        // unregister a receiver that is not registered.
        unregisterReceiver(receiver);
    }

    public void listenerJoinKeyPrivateGameActivity(View view) {
        SoundPlayer.playFanfare();
        // Surrounding spaces are cut, so a pin made only of spaces counts as empty and nothing is
        // sent.
        String pin = pinInput.getText().toString().trim();
        if (pin.isEmpty()) {
            Toast.makeText(this, getString(R.string.enter_pin_message), Toast.LENGTH_SHORT).show();
            return;
        }
        new PacketSender().sendPrivatePin(pin);
    }

    private void onWrongPin() {
        // Decrements before the toast, so the toast shows the attempts left after this miss: with
        // 1 left, it shows 0, the countdown starts and the screen finishes.
        GameCache.decrementPinAttempts();
        Toast.makeText(this, getString(R.string.wrong_pin_message) + " " + GameCache.getPinAttemptsLeft(),
                Toast.LENGTH_SHORT).show();
        if (GameCache.getPinAttemptsLeft() < 1) {
            GameCache.startPinCountDownTimer();
            finish();
        }
    }
}
