/*
 * Promotional dialog that invites the player to install another game, built on
 * EventHighPriorityActivity. The subclass fills in the message and the yes/no texts through
 * overrides and wires the two buttons in onCreate. It adds an animated image to mainLayout and
 * restyles the background and buttons. Yes opens the store page and closes the dialog, No just
 * closes it, and Back is disabled, so the buttons are the only way out.
 */
package lu.mibenex.lotto.free;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import lu.mibenex.lotto.free.diferent.notsorted.onlygray.EventHighPriorityActivity;
import lu.mibenex.lotto.free.Lotto;

public class TryNewBingo extends EventHighPriorityActivity {
    ImageView bingoImage;
    Animation bingoAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ставим портретное отображение
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Yes tries the market URI, then the web URL, and finishes once a store page has opened.
        getYesButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMarketPage();
            }
        });

        getNoButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoClicked();
            }
        });

        // The image and its container are created with the application context from Lotto, not the
        // activity.
        bingoImage = new ImageView(Lotto.getAppContext());
        bingoImage.setImageResource(R.drawable.lbb);

        RelativeLayout bingoLayout = new RelativeLayout(Lotto.getAppContext());

        // style
        mainLayout.setBackgroundResource(R.drawable.background_gray_inner_200);
        getYesButton().setBackgroundResource(R.drawable.background_gray_button);
        getNoButton().setBackgroundResource(R.drawable.background_gray_button);

        bingoLayout.addView(bingoImage);
        mainLayout.addView(bingoLayout);

        // Moves the image horizontally from 0 to 280 pixels in absolute units; Y stays at 0.
        bingoAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 280f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f
        );
        bingoAnimation.setDuration(2200);
        bingoAnimation.setFillAfter(false);
        bingoAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        bingoAnimation.setRepeatCount(50);
        // scaleCurrentDuration multiplies the 2200 ms set above, so each pass lasts 2200 × 2.8 =
        // 6160 ms.
        bingoAnimation.scaleCurrentDuration(2.8f);
        // REVERSE with 50 repeats gives 51 passes back and forth, about 51 × 6160 = 314160 ms
        // (over five minutes). Because fillAfter is false, the image returns to its start when the
        // animation ends.
        bingoAnimation.setRepeatMode(Animation.REVERSE);

        bingoImage.startAnimation(bingoAnimation);
    }

    @Override
    protected String getMessage() {
        return getString(R.string.eventTryNewBingoActivity_message);
    }

    @Override
    public String getYesButtonText() {
        return getString(R.string.eventHighPriorityActivity_YES);
    }

    @Override
    public String getNoButtonText() {
        return getString(R.string.eventHighPriorityActivity_NO);
    }

    protected void onNoClicked() {

        // выбор звука
        SoundPlayer.playFanfare();
        // ЗАКРЫВАЕМ окно
        try {
            finish();
        } catch (Exception e) {
        }
    }

    protected void openMarketPage() {
        // выбор звука
        SoundPlayer.playFanfare();
        // открываем страницу в маркете и ЗАКРЫВАЕМ окно
        try {
            try {
                // If no app handles the market URI, ActivityNotFoundException switches to the
                // https store URL for the same package.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=lu.mibenex.lotto.free.bbc")));
            } catch (android.content.ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=lu.mibenex.lotto.free.bbc")));
            }
            // finish runs only if one of the two launches succeeded; any other exception is
            // swallowed by the outer catch and the dialog stays open.
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * The body is empty and super is not called, so Back does nothing here.
     */
    @Override
    public void onBackPressed() {
        // ЗАПРЕТИТЬ ВЫХОД ИЗ ОКНА
    }
}
