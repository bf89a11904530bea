/*
 * A full-window popup set up for text entry, used by QuickNoteDialog as its non-dialog host.
 */
package app.dialog;

import android.content.Context;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class InputPopupWindow extends PopupWindow {
  public InputPopupWindow(Context context) {
    super(context);
    setup(context);
  }

  private final void setup(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    // Focusable so an EditText inside it can take input; because a background is set, touches
    // outside dismiss the popup.
    setFocusable(true);
    setOutsideTouchable(true);
    setBackgroundDrawable(ContextCompat.getDrawable(context, 17170445));
    setWidth(-1);
    setHeight(-1);
    setInputMethodMode(1);
    setSoftInputMode(53);
  }
}
