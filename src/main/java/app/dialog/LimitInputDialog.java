/*
 * Lets the user set the first day of the billing month. An AlertDialog holds a number field whose
 * hint shows the stored value, and its OK button saves the parsed number, posts
 * FirstDayChangedEvent and confirms with a toast.
 */
package app.dialog;

import com.velneria.accountbook.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velneria.accountbook.event.EventBus;
import com.velneria.accountbook.event.FirstDayChangedEvent;
import app.core.ToastHelper;
import app.storage.AppPreferences;

public class LimitInputDialog {
  private AlertDialog dialog;
  private EditText amountInput;
  private Context context;

  public LimitInputDialog(Context context) {
    setup(context);
  }

  private void setup(Context context) {
    this.context = context;
    View inputView = View.inflate(context, R.layout.dialog_limit_input, null);
    amountInput = inputView.findViewById(R.id.et_input);
    amountInput.setHint(AppPreferences.getFirstDay() + "");
    Button okBtn = inputView.findViewById(R.id.button_ok);
    okBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String number = amountInput.getText().toString();
        // Empty input closes the dialog without changing the stored day.
        if (TextUtils.isEmpty(number)) {
          dialog.dismiss();
        } else {
          try {
            // Any text Integer.parseInt rejects, including values beyond int range, lands in the
            // catch, where a toast asks for a valid number and the dialog stays open. Example:
            // "15" stores 15, notifies listeners and closes.
            int day = Integer.parseInt(number);
            AppPreferences.setFirstDay(day);
            EventBus.post(new FirstDayChangedEvent());
            Toast.makeText(LimitInputDialog.this.context,
                LimitInputDialog.this.context.getString(R.string.update_success),
                Toast.LENGTH_SHORT)
                .show();
            dialog.dismiss();
          } catch (NumberFormatException e) {
            ToastHelper.showToast(R.string.please_input_the_correct_number);
          }
        }
      }
    });
    dialog = new AlertDialog.Builder(this.context)
        .setTitle(R.string.set_first_day)
        .setView(inputView)
        .create();
  }

  public void show() {
    // Clears text left from an earlier show and refreshes the hint, because the stored day may
    // have changed since setup.
    amountInput.setText(null);
    amountInput.setHint(AppPreferences.getFirstDay() + "");
    dialog.show();
  }
}
