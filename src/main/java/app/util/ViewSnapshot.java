/*
 * Wraps a view in a FrameLayout that lays itself out at screen-based size, so the view can be
 * rendered into a Bitmap without being attached to a window. The constructor adds the view and
 * measures and lays out once, which triggers the overridden onMeasure, and toBitmap then draws the
 * laid-out hierarchy onto a white canvas of the measured size.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint({"ViewConstructor"})
public final class ViewSnapshot extends FrameLayout {
    public Map<Integer, View> views = new LinkedHashMap<>();

    public ViewSnapshot(View view) {
        super(view.getContext());
        addView(view);
        // A 0 spec is UNSPECIFIED with size 0; the custom onMeasure ignores these specs anyway,
        // and the layout uses the size it sets.
        measure(0, 0);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public final Bitmap toBitmap(Bitmap.Config config) {
        Bitmap bmp = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), config);
        Canvas canvas = new Canvas(bmp);
        // -1 is opaque white, so transparent areas of the view come out white instead of
        // transparent.
        canvas.drawColor(-1);
        draw(canvas);
        return bmp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Context context = getContext();
        int screenHeight = ScreenHelper.getScreenHeight(context);
        Context context2 = getContext();
        int screenWidth = ScreenHelper.getScreenWidth(context2);
        // The first pass measures the children unconstrained to find their natural size.
        super.onMeasure(0, 0);
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        // The width never drops below the screen width, and the height stays at the screen height
        // unless the content is at least that tall; for example, a 1920 px screen with 2500 px of
        // content gives 2500 plus 32dp in pixels.
        int contentWidth = Math.max(viewWidth, screenWidth);
        int contentHeight = screenHeight;
        // Content taller than the screen gets 32dp of extra space at the bottom
        if (viewHeight >= screenHeight) {
            Context context3 = getContext();
            contentHeight = viewHeight + ScreenHelper.dpToPx(context3, 32.0f);
        }
        setMeasuredDimension(contentWidth, contentHeight);
        // 1073741824 is MeasureSpec.EXACTLY, so the second pass forces the children to the final
        // size.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(contentWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(contentHeight, 1073741824));
    }
}
