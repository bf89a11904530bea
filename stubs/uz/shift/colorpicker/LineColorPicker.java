// Stand-in for the line colour picker uz.shift.colorpicker (not served): a row of colour cells; a tap
// or drag selects the cell under the finger, setSelectedColor() / setSelectedColorPosition() select
// by code, and each change of selection tells the listener. setColors() keeps the selection when the
// colour is still there, else falls back to the first colour without telling.
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {

    private int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
    private int selectedColor = colors[0];
    private OnColorChangedListener onColorChanged;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        if (!isColorSelected(selectedColor) && colors.length > 0) selectedColor = colors[0];
        invalidate();
    }

    public int[] getColors() {
        return colors;
    }

    /** The selected colour. */
    public int getColor() {
        return selectedColor;
    }

    /** Colours not in the palette are ignored. */
    public void setSelectedColor(int color) {
        if (!isColorSelected(color)) return;
        selectColor(color);
    }

    public void setSelectedColorPosition(int position) {
        setSelectedColor(colors[position]);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        onColorChanged = listener;
    }

    private boolean isColorSelected(int color) {
        for (int c : colors) {
            if (c == color) return true;
        }
        return false;
    }

    private void selectColor(int color) {
        if (color == selectedColor) return;
        selectedColor = color;
        invalidate();
        if (onColorChanged != null) onColorChanged.onColorChanged(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            if (colors.length > 0 && getWidth() > 0) {
                int index = (int) (event.getX() / ((float) getWidth() / colors.length));
                selectColor(colors[Math.max(0, Math.min(colors.length - 1, index))]);
            }
            if (action == MotionEvent.ACTION_UP) performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors.length == 0) return;
        float cell = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
            if (colors[i] == selectedColor) {
                markPaint.setColor(Color.luminance(colors[i]) > 0.5f ? Color.BLACK : Color.WHITE);
                float inset = markPaint.getStrokeWidth();
                canvas.drawRect(i * cell + inset, inset, (i + 1) * cell - inset, getHeight() - inset, markPaint);
            }
        }
    }
}
