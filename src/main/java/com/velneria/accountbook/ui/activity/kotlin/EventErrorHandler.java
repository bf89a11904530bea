package com.velneria.accountbook.ui.activity.kotlin;

import com.velneria.accountbook.R;
import app.core.ToastHelper;

import io.reactivex.c.f;

/**
 * Shared stateless handler for refresh failures after a RefreshEvent; logs the stack trace and
 * shows a generic error toast.
 */
final class EventErrorHandler implements f<Throwable> {

   public static final EventErrorHandler INSTANCE;


   @Override
   public final void a(Throwable it) {
      it.printStackTrace();
      ToastHelper.show(R.string.error);
   }
   static {
      EventErrorHandler instance = new EventErrorHandler();
      INSTANCE = instance;
   }
}
