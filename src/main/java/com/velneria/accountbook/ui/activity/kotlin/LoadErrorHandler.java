package com.velneria.accountbook.ui.activity.kotlin;

import com.velneria.accountbook.R;
import app.core.ToastHelper;

import io.reactivex.c.f;

/**
 * Shared stateless handler for paged-load failures: logs the stack trace and shows a generic error
 * toast.
 */
final class LoadErrorHandler implements f<Throwable> {

   public static final LoadErrorHandler INSTANCE;


   @Override
   public final void a(Throwable it) {
      it.printStackTrace();
      ToastHelper.show(R.string.error);
   }
   static {
      LoadErrorHandler instance = new LoadErrorHandler();
      INSTANCE = instance;
   }
}
