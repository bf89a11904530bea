/*
 * A single Robolectric test for the widget settings screen. It opens the screen through its static
 * start method from a BaseActivity host and picks a colour and alpha in the dialog. It then checks
 * the stored preferences, the label and the refresh broadcast, and finally cancels with the
 * negative button to check that the stored colour is removed.
 */
package com.velneria.accountbook.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velneria.accountbook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.storage.AppPreferences;
import app.ui.BaseActivity;
import app.util.ThemeColors;
import uz.shift.colorpicker.LineColorPicker;

/** The widget settings screen: a chosen background colour and alpha are stored and the widget told. */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetSettingActivityTest {

    @Test
    public void chosenBackgroundIsStoredAndDefaultClearsIt() {
        Context context = RuntimeEnvironment.getApplication();
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The intent start sends is captured from the host and used to build the real screen.
        AppWidgetSettingActivity.start(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        AppWidgetSettingActivity activity = Robolectric.buildActivity(AppWidgetSettingActivity.class, intent).setup().get();

        activity.findViewById(R.id.ll_bg_color).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LineColorPicker primary = dialog.findViewById(R.id.primaryColorPicker);
        LineColorPicker shades = dialog.findViewById(R.id.secondaryColorPicker);
        primary.setSelectedColorPosition(1);
        // The shade row is expected to hold ThemeColors.getColorSet of the chosen primary colour,
        // so both the count and the first shade come from it.
        int[] expectedShades = ThemeColors.getColorSet(context, primary.getColor());
        assertEquals(expectedShades.length, shades.getColors().length);
        shades.setSelectedColor(expectedShades[0]);
        ((SeekBar) dialog.findViewById(R.id.sb_alpha)).setProgress(40);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(expectedShades[0], AppPreferences.INSTANCE.getInt("KEY_APP_WIDGET_BG_COLOR", 0));
        assertEquals(102, AppPreferences.INSTANCE.getInt("KEY_APP_WIDGET_BG_ALPHA", 0));
        assertEquals("自定义", ((TextView) activity.findViewById(R.id.tv_bg_color)).getText().toString());
        // The last broadcast must be the widget refresh action. The count is kept to check that
        // exactly one more is sent later.
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.velneria.accountbook.action.REFRESH_APPWIDGET", sent.get(sent.size() - 1).getAction());
        int sentCount = sent.size();

        activity.findViewById(R.id.ll_bg_color).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(12345, AppPreferences.INSTANCE.getInt("KEY_APP_WIDGET_BG_COLOR", 12345));
        // Clearing the colour sends exactly one more refresh broadcast.
        assertEquals(sentCount + 1, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }
}
