/*
 * A dialog that copies a fixed account name to the clipboard and tries to launch the app whose
 * package it looks up, then tells the user by toast which of these happened. It closes through its
 * close button or the back key, not through outside taps.
 */
package app.dialog;

import com.velneria.accountbook.R;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import app.util.ClipboardUtils;

import kotlin.jvm.internal.Intrinsics;

public final class WeChatDialog extends AppCompatDialog {
  public WeChatDialog(Context context) {
    super(context);
    Intrinsics.checkNotNullParameter(context, "context");
    setContentView(R.layout.dialog_wechat);
    setCancelable(true);
    setCanceledOnTouchOutside(false);
    Button btnWeChat = (Button) findViewById(R.id.btn_copy);
    if (btnWeChat != null) {
      btnWeChat.setOnClickListener(v -> onWeChatClick(context, v));
    }
    View tvClose = findViewById(R.id.btn_dialog_close);
    if (tvClose != null) {
      tvClose.setOnClickListener(v -> onCloseClick(this, v));
    }
    Window window = getWindow();
    if (window != null) {
      window.setBackgroundDrawable(null);
      window.setSoftInputMode(3);
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      if (layoutParams != null) {
        layoutParams.width = -1;
      }
    }
  }

  private static final void onWeChatClick(Context context, View v) {
    String hint;
    Intrinsics.checkNotNullParameter(context, "$context");
    ClipboardUtils.INSTANCE.copy("示例公众号");
    // getLaunchIntentForPackage returns null when the package is not installed or has no launcher
    // entry; the text is copied in either case, so only the toast wording differs.
    Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
    if (intent != null) {
      intent.addFlags(268435456);
      context.startActivity(intent);
      hint = "已复制微信号，请粘贴搜索关注";
    } else {
      hint = "已复制微信号，请安装微信后粘贴搜索关注";
    }
    Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
  }

  private static final void onCloseClick(WeChatDialog this$0, View v) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    this$0.dismiss();
  }
}
