/*
 * Singleton RxJava error callback for page loads: it prints the stack trace and shows the generic
 * error string as a toast, without resetting any state.
 */
package com.velneria.accountbook.ui.activity.kotlin;

import com.velneria.accountbook.R;
import app.core.ToastHelper;

import io.reactivex.functions.Consumer;

final class LoadErrorHandler implements Consumer<Throwable> {

   public static final LoadErrorHandler INSTANCE;


   @Override
   public final void accept(Throwable it) {
      it.printStackTrace();
      ToastHelper.show(R.string.error);
   }
   static {
      LoadErrorHandler instance = new LoadErrorHandler();
      INSTANCE = instance;
   }
}
