/*
 * Tutorial screen whose pages live in a ViewFlipper and change on horizontal swipes. Touches
 * reaching the activity go to a GestureDetector. Its fling handler compares the start and end X of
 * the swipe and calls showPreviousPage or showNextPage. Each of these first sets a matching pair
 * of in/out animations, so the slide direction follows the swipe. The exit button finishes the
 * screen.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

public class WizardActivity extends Activity {
    private ViewFlipper viewFlipper;
    private Animation flipInAnimation;
    private Animation flipOutAnimation;
    private Animation flipInReverseAnimation;
    private Animation flipOutReverseAnimation;
    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // flipin/flipout are used for forward moves and the _reverse pair for backward moves.
        viewFlipper = findViewById(R.id.viewFlipperActivityWizard);
        // анимация в активити обучения
        flipInAnimation = AnimationUtils.loadAnimation(this, R.anim.flipin);
        flipOutAnimation = AnimationUtils.loadAnimation(this, R.anim.flipout);
        flipInReverseAnimation = AnimationUtils.loadAnimation(this, R.anim.flipin_reverse);
        flipOutReverseAnimation = AnimationUtils.loadAnimation(this, R.anim.flipout_reverse);
        // обработчик свайпов
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            // A swipe needs more than 50 pixels of horizontal travel. Down at X 300 and up at X
            // 200, for example, gives 100 and shows the previous page; the reverse motion shows
            // the next one. Smaller moves change nothing.
            @Override
            public boolean onFling(MotionEvent thisEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
                // влево
                if (thisEvent.getX() - motionEvent2.getX() > 50) {
                    showPreviousPage();
                }
                // вправо
                else if (motionEvent2.getX() - thisEvent.getX() > 50) {
                    showNextPage();
                }
                // The fling counts as handled even when neither threshold was passed.
                return true;
            }
        };
        // детектор, отлавливающий свайпы пальца
        gestureDetector = new GestureDetector(getBaseContext(), gestureListener);
    }

    public void listenerExitWizardActivity(View view) {
        finish();
    }

    /**
     * Activity.onTouchEvent receives only touches that no child view consumed, and those are
     * passed to the detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent touchEvent) {
        return gestureDetector.onTouchEvent(touchEvent);
    }

    private void showPreviousPage() {
        // The animations are set before showPrevious because the flipper uses whatever pair is
        // current at the switch; with the wrong pair, the slide direction would not match the
        // swipe.
        viewFlipper.setInAnimation(flipInReverseAnimation);
        viewFlipper.setOutAnimation(flipOutReverseAnimation);
        viewFlipper.showPrevious();
    }

    private void showNextPage() {
        viewFlipper.setInAnimation(flipInAnimation);
        viewFlipper.setOutAnimation(flipOutAnimation);
        viewFlipper.showNext();
    }
}
