/*
 * Shared singleton RxJava error callback: it prints the throwable's stack trace and then shows the
 * generic error string as a toast, with no retry.
 */
package com.velneria.accountbook.ui.activity.kotlin;

import com.velneria.accountbook.R;
import app.core.ToastHelper;

import io.reactivex.functions.Consumer;

final class EventErrorHandler implements Consumer<Throwable> {

   public static final EventErrorHandler INSTANCE;


   @Override
   public final void accept(Throwable it) {
      it.printStackTrace();
      ToastHelper.show(R.string.error);
   }
   static {
      EventErrorHandler instance = new EventErrorHandler();
      INSTANCE = instance;
   }
}
