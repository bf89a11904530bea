/*
 * Shows an announcement in a dialog at most once per process for each announcement id. The
 * companion's showIfNeeded checks a static map keyed by the id string, builds the dialog, and
 * records the key only when the dialog's show listener fires. The constructor fills in the title
 * and content, shows the confirm and cancel buttons only when their labels are non-empty, and
 * wires the never-show button. Confirm opens the detail URL through WebViewActivity, or just
 * dismisses when there is no URL; cancel and never-show dismiss.
 */
package app.dialog;

import com.velneria.accountbook.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import app.storage.AppPreferences;

import com.velneria.accountbook.model.Announcement;
import com.velneria.accountbook.ui.activity.webview.WebViewActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 公告弹窗。
 */
public final class AnnouncementDialog extends AppCompatDialog {
  public static final Companion companion = new Companion(null);
  private final Announcement announcement;
  /**
   * Process-wide record of announcement ids, as strings, that have already been shown. Nothing
   * here clears it, so it lasts until the process ends and is shared by every instance.
   */
  private static HashMap<String, Boolean> shownKeys = new HashMap();

  private AnnouncementDialog(Context context, Announcement announcement) {
    super(context);
    this.announcement = announcement;
    setContentView(R.layout.dialog_announcement);
    // The back key and outside taps follow the same announcement flag, so a non-cancelable
    // announcement can be closed only through its buttons.
    setCancelable(announcement.getOutsideCancelable());
    setCanceledOnTouchOutside(announcement.getOutsideCancelable());
    TextView title = (TextView) findViewById(R.id.tv_announcement_title);
    if (title != null) {
      title.setText(announcement.getTitle());
    }
    TextView contentView = (TextView) findViewById(R.id.tv_announcement_content);
    if (contentView != null) {
      contentView.setText(announcement.getContent());
    }
    TextView confirmView = (TextView) findViewById(R.id.btn_confirm);
    if (confirmView != null) {
      CharSequence confirmText = announcement.getConfirmText();
      // A null or empty label hides the button entirely, so an announcement with no confirm text
      // offers no confirm action.
      if (confirmText == null || confirmText.length() == 0) {
        confirmView.setVisibility(View.GONE);
      } else {
        confirmView.setText(announcement.getConfirmText());
        confirmView.setOnClickListener(v -> onConfirmClick(this, context, v));
        confirmView.setVisibility(View.VISIBLE);
      }
    }
    TextView cancelView = (TextView) findViewById(R.id.btn_cancel);
    if (cancelView != null) {
      CharSequence cancelText = announcement.getCancelText();
      // Same rule as for confirm: with no label there is no cancel button.
      if (cancelText == null || cancelText.length() == 0) {
        cancelView.setVisibility(View.GONE);
      } else {
        cancelView.setText(announcement.getCancelText());
        cancelView.setOnClickListener(v -> onCancelClick(this, v));
        cancelView.setVisibility(View.VISIBLE);
      }
    }
    View neverShowView = findViewById(R.id.btn_never_show);
    if (neverShowView != null) {
      neverShowView.setOnClickListener(v -> onNeverShow(this, v));
    }
    Window window = getWindow();
    if (window != null) {
      // Removes the window's default background so only the layout's own drawing shows.
      window.setBackgroundDrawable(null);
      window.setSoftInputMode(3);
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      if (layoutParams != null) {
        layoutParams.width = -1;
      }
    }
  }

  /**
   * Delegates to the private constructor; the marker argument is unused, and the companion passes
   * null for it.
   */
  public /* synthetic */ AnnouncementDialog(Context context, Announcement announcement, DefaultConstructorMarker marker) {
    this(context, announcement);
  }

  /**
   * Records the announcement through AppPreferences with a false flag and closes the dialog;
   * shownKeys is not touched here.
   */
  private static final void onNeverShow(AnnouncementDialog this$0, View v) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    AppPreferences.INSTANCE.setAnnouncementRead(false, this$0.announcement);
    this$0.dismiss();
  }

  public static final HashMap getShownKeys() {
    return shownKeys;
  }

  /**
   * A null or blank detailUrl only dismisses. Otherwise isOutlink chooses openDownload over
   * openUrl, and in those two branches the dialog is left open.
   */
  private static final void onConfirmClick(AnnouncementDialog this$0, Context context, View v) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    Intrinsics.checkNotNullParameter(context, "$context");
    String detailUrl = this$0.announcement.getDetailUrl();
    if (detailUrl == null || StringsKt.isBlank(detailUrl)) {
      this$0.dismiss();
    } else if (this$0.announcement.isOutlink()) {
      WebViewActivity.Companion.openDownload(context, this$0.announcement.getDetailUrl());
    } else {
      WebViewActivity.Companion.openUrl(context, this$0.announcement.getDetailUrl());
    }
  }

  private static final void onCancelClick(AnnouncementDialog this$0, View v) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    this$0.dismiss();
  }

  public static final class Companion {
    private Companion() {
    }

    public /* synthetic */ Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Example: id 42 gives the key "42". If shownKeys maps "42" to true, the call returns without
     * creating a dialog; otherwise a new dialog is built and shown.
     */
    public final void showIfNeeded(Context context, Announcement announcement) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(announcement, "announcement");
      String string = String.valueOf(announcement.getId());
      Object obj = shownKeys.getOrDefault(string, Boolean.FALSE);
      Intrinsics.checkNotNullExpressionValue(obj, "isAlreadyShown.getOrDefault(key, false)");
      if (((Boolean) obj).booleanValue()) {
        return;
      }
      Dialog dialog = new AnnouncementDialog(context, announcement, null);
      // The key is marked only when the dialog actually appears, so a dialog that never shows is
      // not recorded.
      dialog.setOnShowListener(dialogInterface -> markShown(string, dialogInterface));
      dialog.show();
    }

    private static final void markShown(String str, DialogInterface dialogInterface) {
      Intrinsics.checkNotNullParameter(str, "$key");
      getShownKeys().put(str, Boolean.TRUE);
    }
  }
}
