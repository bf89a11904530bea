/*
 * Collects a short note through one layout, hosted either in an InputDialog or in a full-window
 * InputPopupWindow, with the choice made once at construction. Tapping a suggestion in the list
 * appends its text to the input. Cancel and OK both only dismiss; the host's dismiss listener then
 * passes the current input text to the callback from setOnTextListener, so that callback runs on
 * every dismissal whatever closed the host. Typical order: create through the companion, set the
 * listener and suggestions, optionally call setText, then show.
 */
package app.dialog;

import com.velneria.accountbook.R;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TextLineAdapter;
import app.util.ActivityUtil;
import app.storage.AppPreferences;

import com.chad.library.adapter.base.BaseQuickAdapter;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * 快速备注弹窗。
 */
public final class QuickNoteDialog {
  public static final Companion companion = new Companion(null);
  private final Context context;
  /**
   * Fixed at construction; exactly one of dialog and popup is created to match it, and the other
   * stays null.
   */
  private final boolean useDialog;
  private InputDialog dialog;
  private InputPopupWindow popup;
  private final TextLineAdapter adapter;
  private EditText inputView;
  /**
   * Receives the input text on each dismissal; while it is null, dismissal reports nothing.
   */
  private Function1<? super String, Unit> callback;

  private QuickNoteDialog(Context context, boolean useDialog) {
    this.context = context;
    this.useDialog = useDialog;
    this.adapter = new TextLineAdapter();
    View layout = LayoutInflater.from(context).inflate(R.layout.popup_quick_note, null);
    View cancelView = layout.findViewById(R.id.note_cancel);
    View okView = layout.findViewById(R.id.tv_ok);
    RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.note_list);
    recyclerView.setLayoutManager(new LinearLayoutManager(context, 0, false));
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener((adapter2, view, position) -> onSuggestionClick(this, adapter2, view, position));
    inputView = (EditText) layout.findViewById(R.id.note_input);
    // Cancel and OK share one listener, so neither saves anything itself; in both cases the text
    // reaches the callback through the dismiss listener.
    View.OnClickListener dismissListener = v -> onButtonClick(this, v);
    cancelView.setOnClickListener(dismissListener);
    okView.setOnClickListener(dismissListener);
    if (useDialog) {
      dialog = new InputDialog(context);
      dialog.setContentView(layout);
      if (dialog != null) {
        dialog.setOnDismissListener(dialogInterface -> notifyDismiss(this, dialogInterface));
      }
    } else {
      popup = new InputPopupWindow(context);
      popup.setContentView(layout);
      if (popup != null) {
        popup.setOnDismissListener(() -> notifyPopupDismiss(this));
      }
    }
  }

  public /* synthetic */ QuickNoteDialog(Context context, boolean useDialog, DefaultConstructorMarker marker) {
    this(context, useDialog);
  }

  private static final void onSuggestionClick(QuickNoteDialog this$0, BaseQuickAdapter adapter, View view, int position) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    if (this$0.inputView != null) {
      TextView textView = this$0.inputView;
      Intrinsics.checkNotNull(textView);
      EditText textView2 = this$0.inputView;
      Intrinsics.checkNotNull(textView2);
      // Appends the tapped suggestion to the existing text rather than replacing it, then moves
      // the cursor to the end: tapping "taxi" after "lunch " gives "lunch taxi".
      textView.setText(textView2.getText().append(this$0.adapter.getItem(position)));
      EditText textView3 = this$0.inputView;
      Intrinsics.checkNotNull(textView3);
      EditText textView4 = this$0.inputView;
      Intrinsics.checkNotNull(textView4);
      textView3.setSelection(textView4.getText().length());
    }
  }

  private static final void onButtonClick(QuickNoteDialog this$0, View v) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    this$0.dismiss();
  }

  /**
   * Dismiss hook for dialog mode; reports an empty string when there is no input view or no text.
   */
  private static final void notifyDismiss(QuickNoteDialog this$0, DialogInterface dialogInterface) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    if (this$0.callback != null) {
      Function1<? super String, Unit> func1 = this$0.callback;
      EditText editText = this$0.inputView;
      Object obj = "";
      if (editText != null && editText.getText() != null) {
        Editable editable = editText.getText();
        obj = editable;
      }
      func1.invoke(obj.toString());
    }
  }

  /**
   * Counterpart of notifyDismiss for popup mode, with the same empty-string fallback.
   */
  private static final void notifyPopupDismiss(QuickNoteDialog this$0) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    if (this$0.callback != null) {
      Function1<? super String, Unit> func1 = this$0.callback;
      EditText editText = this$0.inputView;
      Object obj = "";
      if (editText != null && editText.getText() != null) {
        Editable editable = editText.getText();
        obj = editable;
      }
      func1.invoke(obj.toString());
    }
  }

  /**
   * Calls dismiss on whichever host exists, so the null checks let one method serve both modes.
   */
  public final void dismiss() {
    if (dialog != null) {
      dialog.dismiss();
    }
    if (popup != null) {
      popup.dismiss();
    }
  }

  /**
   * Replaces any earlier callback and returns this for chaining.
   */
  public final QuickNoteDialog setOnTextListener(Function1<? super String, Unit> action) {
    Intrinsics.checkNotNullParameter(action, "action");
    callback = action;
    return this;
  }

  public final QuickNoteDialog setSuggestions(List<String> list) {
    // A null or empty list shows two fixed placeholder lines instead, so the suggestion list never
    // renders empty.
    List<String> data = list == null || list.isEmpty() ? CollectionsKt.listOf(new String[] { "常用的备注会显示在这里", "点击可以快速输入" }) : list;
    adapter.setNewData(data);
    return this;
  }

  /**
   * Moves the cursor to the end of the new text so typing continues after it.
   */
  public final void setText(String str) {
    if (inputView != null) {
      TextView textView = inputView;
      textView.setText(str);
    }
    if (this.inputView != null) {
      EditText textView = this.inputView;
      Intrinsics.checkNotNull(textView);
      textView.setSelection(textView.getText().length());
    }
  }

  /**
   * Popup mode needs a non-null activity, otherwise checkNotNull throws; the popup is anchored to
   * a view the activity looks up by id, at zero offset. After the host is shown, the input takes
   * focus and the keyboard is requested.
   */
  public final void show(Activity activity) {
    if (useDialog) {
      if (dialog != null) {
        dialog.show();
      }
    } else {
      if (popup != null) {
        PopupWindow popupWindow = popup;
        Intrinsics.checkNotNull(activity);
        popupWindow.showAtLocation((View) activity.findViewById(16908290), 81, 0, 0);
      }
    }
    EditText textView = inputView;
      if (textView != null) {
      textView.setFocusable(true);
      textView.requestFocus();
      textView.setFocusableInTouchMode(true);
      ActivityUtil.showKeyboard(textView);
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public /* synthetic */ Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final QuickNoteDialog newInstance(Context context, boolean useDialog) {
      Intrinsics.checkNotNullParameter(context, "context");
      return new QuickNoteDialog(context, useDialog, null);
    }

    /**
     * Bit 2 of the mask means useDialog was omitted: with mask 2 the value is read from
     * AppPreferences.isCompatRemarkDialog(), and with mask 0 the caller's value is kept.
     */
    public static /* synthetic */ QuickNoteDialog create(Companion this$0, Context context, boolean useDialog, int defaultImplementation, Object obj) {
      if ((defaultImplementation & 2) != 0) {
        useDialog = AppPreferences.isCompatRemarkDialog();
      }
      return this$0.newInstance(context, useDialog);
    }
  }
}
