/*
 * Turns SeekBar moves into a 0–255 alpha and stores it in slot 0 of an int array it shares with
 * the widget configure screen, then applies it to that screen's preview background.
 */
package com.velneria.accountbook.ui.activity;

import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.velneria.accountbook.R;

public final class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {

    final int[] alphas;

    final WithClockAppWidgetConfigureActivity activity;

    /**
     * @param iArr     alphas
     * @param activity the widget configure activity
     */
    AlphaSeekListener(int[] iArr, WithClockAppWidgetConfigureActivity activity) {
        this.alphas = iArr;
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Progress 0–100 scales to 0–255 and is truncated, so 50 gives 127. The background-color
        // callback reads this same slot.
        this.alphas[0] = (int) ((((float) i) / 100.0f) * 255);
        ((RelativeLayout) this.activity.findCachedView(R.id.rl)).getBackground().setAlpha(this.alphas[0]);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
