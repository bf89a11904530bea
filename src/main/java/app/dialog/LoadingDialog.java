/*
 * Dialog whose content is built in code: a horizontal row with a ProgressBar on the left and a
 * TextView showing the given message.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

/**
 * A progress spinner with a message, cancelled by back when the caller allows it.
 */
public class LoadingDialog extends AppCompatDialog {

    public LoadingDialog(Context context, CharSequence message) {
        super(context);
        // 24dp in pixels, e.g. 72 at density 3.0; the cast drops any fraction.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        // Left padding alone puts one padding width between the spinner and the text, while the
        // row's own padding frames both.
        text.setPadding(padding, 0, 0, 0);
        text.setText(message);
        content.addView(text);
        setContentView(content);
    }
}
