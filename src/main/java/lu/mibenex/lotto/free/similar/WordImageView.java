/*
 * Reserves a strip of bottom padding and, after the picture draws, writes the content description
 * there. WordFloatingActionButton shares wordPaint and drawWord and only chooses a different
 * baseline.
 */
package lu.mibenex.lotto.free.similar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * A picture button that writes its content description, a word from strings.xml, in a strip
 * under its picture, so that a plain placeholder picture still says what the button does. The
 * view draws the word itself, so the word hides and shows with the picture.
 */
public class WordImageView extends ImageView {
    private final Paint wordPaint = wordPaint(this);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Adds one line of font spacing to the bottom padding, so the picture is laid out above
        // the strip the word uses.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                getPaddingBottom() + Math.round(wordPaint.getFontSpacing()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A baseline at height minus descent puts the lowest parts of the glyphs on the view's
        // bottom edge.
        drawWord(this, wordPaint, canvas, getHeight() - wordPaint.descent());
    }

    /** A centred paint of 11sp in the layouts' text colour. */
    static Paint wordPaint(ImageView view) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF212121);
        paint.setTextAlign(Paint.Align.CENTER);
        // The 11 sp size is converted to pixels with the display metrics, so the word follows the
        // user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                view.getResources().getDisplayMetrics()));
        return paint;
    }

    /** Draws the view's content description centred on the baseline, narrowed to the view's width. */
    static void drawWord(ImageView view, Paint paint, Canvas canvas, float baseline) {
        if (view.getContentDescription() == null) {
            return;
        }
        String word = view.getContentDescription().toString();
        float centre = view.getWidth() / 2f;
        float width = paint.measureText(word);
        canvas.save();
        // Only a word that is too wide is squeezed, and only horizontally about the centre: a 120
        // px word in an 80 px view is drawn at 2/3 width. The save and restore calls keep the
        // scale off later drawing.
        if (width > view.getWidth()) {
            canvas.scale(view.getWidth() / width, 1, centre, baseline);
        }
        canvas.drawText(word, centre, baseline, paint);
        canvas.restore();
    }
}
