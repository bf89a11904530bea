package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Draws a filled circle of the given colour behind the line it spans, centred on the line and as
 * large as the line's height allows (a marked calendar day).
 */
public class CircleBackgroundSpan implements LineBackgroundSpan {
    private final int color;

    public CircleBackgroundSpan(int color) {
        this.color = color;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNumber) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        float radius = Math.min(right - left, bottom - top) / 2f;
        canvas.drawCircle((left + right) / 2f, (top + bottom) / 2f, radius, paint);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
