/*
 * Draws the button's content description centred on its face, using WordImageView's paint and
 * drawing code.
 */
package lu.mibenex.lotto.free.similar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A floating action button that writes its content description, a word from strings.xml, on its
 * face, as WordImageView does under a picture.
 */
public class WordFloatingActionButton extends FloatingActionButton {
    /**
     * Made during field initialisation, which runs after the superclass constructor, so the view's
     * resources are already available.
     */
    private final Paint wordPaint = WordImageView.wordPaint(this);

    public WordFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline (height − ascent − descent) / 2 centres the glyphs vertically because
        // ascent is negative; a 56 px button with ascent −10 and descent 3 gets 31.5.
        WordImageView.drawWord(this, wordPaint, canvas,
                (getHeight() - wordPaint.ascent() - wordPaint.descent()) / 2f);
    }
}
