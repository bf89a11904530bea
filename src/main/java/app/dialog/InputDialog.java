/*
 * A cancelable dialog in the input dialog style whose window asks for the soft keyboard and
 * resizes around it.
 */
package app.dialog;

import com.velneria.accountbook.R;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.EditText;

public class InputDialog extends Dialog {
  private EditText inputView;

  public InputDialog(Context context) {
    super(context, R.style.InputDialogStyle);
    setup(context);
  }

  private void setup(Context context) {
    setCancelable(true);
    // ADJUST_RESIZE shrinks the window above the keyboard instead of letting the keyboard cover
    // content; STATE_ALWAYS_VISIBLE raises the keyboard when the window gets focus.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
  }

  @Override
  public void show() {
    super.show();

    if (inputView != null) {
      inputView.requestFocus();
      inputView.setSelection(inputView.getText().length());
    }
  }
}
