/*
 * Makes a text view square by measuring it twice, and draws a ring inside that square after the
 * text. The colour comes from a parsed colour string and the width from setStrokeWidth, and each
 * setter redraws the view.
 */
package customeView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A round text button: it measures itself square and draws a round outline of the given stroke
 * colour and width about its text.
 */
public class CircularTextView extends AppCompatTextView {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Zero until setStrokeWidth is called; while it is zero nothing is outlined.
     */
    private float strokeWidth;

    public CircularTextView(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * color is a "#RRGGBB" or "#AARRGGBB" text.
     */
    public void setStrokeColor(String color) {
        // A text that parseColor can't read throws IllegalArgumentException and leaves the colour
        // unchanged.
        strokePaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * As wide as high, the larger of the two, so that the outline goes round the text.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, text measured 90 wide and 40 high becomes a 90 by 90 square.
        int side = Math.max(getMeasuredWidth(), getMeasuredHeight());
        // Measured again at that size, so that the text is laid out in the middle of the square.
        int exactly = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        // The second pass uses EXACTLY, so the parent's limits from the first specs no longer
        // apply.
        super.onMeasure(exactly, exactly);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is taken off so the ring stays inside the view: a 90 square with width 4
        // gives radius 43.
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokeWidth / 2f;
        // Skips the ring when no width is set or the stroke is as wide as the view.
        if (strokeWidth > 0 && radius > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, strokePaint);
        }
    }
}
