/*
 * Registration screen that collects a player name and also handles the result of an
 * account-picking request. The name goes through listenerNameForRegistration: it is trimmed,
 * checked for emptiness, then written to GameCache, sent with PacketSender and saved through
 * AppPreferences before the screen closes. Back is overridden, so the screen can only be left by
 * registering a name. onActivityResult handles three result codes for one request code: an account
 * name is stored and sent the same three ways as a name, a cancellation shows a warning dialog,
 * and RESULT_FIRST_USER shows a placeholder dialog.
 */
package lu.mibenex.lotto.free;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import lu.mibenex.lotto.free.similar.AppPreferences;
import lu.mibenex.lotto.free.similar.MessageDialog;

public class RegistrationActivity extends Activity {

    private EditText et_name_registration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        et_name_registration = (EditText) findViewById(R.id.nameRegistrationEditText);
        et_name_registration.setHint(getString(R.string.hint_player_name));
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }


    public void listenerNameForRegistration(View view) {

        // выбор звука
        SoundPlayer.playFanfare();
        // регистрация имени
        String name = et_name_registration.getText().toString().trim();

        // A name of only spaces trims to empty and is refused here. In the other branch the button
        // is made unclickable first, so a second tap cannot send the name twice.
        if (name.isEmpty()) {
            Toast.makeText(this, getString(R.string.max_length_name_message), Toast.LENGTH_SHORT).show();
        } else {
            // если нет ошибок
            view.setClickable(false);
            // закрываем клавиатуру
            hideKeyboard();
            // записываем полученное имя
            GameCache.setPlayerName(name);
            // The same trimmed name goes to the in-memory cache, the packet sender and persistent
            // preferences, in that order, before the screen finishes.
            new PacketSender().sendPlayerName(name);
            // записываем полученное имя
            new AppPreferences().savePlayerName(name);
            // запускаем начальный экран
            try {
              finish();
            } catch (Exception e) {
            }
        }
    }


    /**
     * The soft keyboard is hidden through the window token of the focused view; with no focused
     * view there is nothing to hide.
     */
    private void hideKeyboard() {
        // проверяем нужна ли закрывать клавиатуру
        View mView = getCurrentFocus();
        if (mView != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mView.getWindowToken(), 0);
        }
    }


    /**
     * super.onBackPressed is not called, so Back never closes this screen; it only plays a sound
     * and repeats the prompt to enter a name.
     */
    @Override
    public void onBackPressed() {
        // выбор звука
        SoundPlayer.playFanfare();
        Toast.makeText(this, getString(R.string.write_player_name_message), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three branches require the same request code; any other code, or another result,
        // falls through and nothing happens.
        if (requestCode == 823274345 && resultCode == RESULT_OK) {
            // The account name is read from the result extras under
            // AccountManager.KEY_ACCOUNT_NAME, then cached, sent, saved and shown in a dialog, in
            // that order.
            String mail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            // 1) включаем обработку почты
            GameCache.handleNotice(mail);
            // 2) собираем пакет
            new PacketSender().sendMail(mail);
            // 3) сохраняем в настройках
            new AppPreferences().saveMailId(mail);
            // 4) открываем диалог
            new MessageDialog(mail).show();
        }
        // играем без почты
        if (requestCode == 823274345 && resultCode == RESULT_CANCELED) {
            // The user declined to pick an account, so the dialog warns that play continues
            // without an email.
            String title = "Внимание! \nБез почты вы не сможете получать выигрыш!\nназад      продожить без";
            // открываем диалог
            new MessageDialog(title).show();
        }
        // первое окно с почтой
        if (requestCode == 823274345 && resultCode == RESULT_FIRST_USER) {
            new MessageDialog("FIRST_USER").show();
        }
    }
}
