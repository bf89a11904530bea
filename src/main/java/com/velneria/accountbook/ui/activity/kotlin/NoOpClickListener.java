/*
 * Stateless singleton click listener that ignores every click, giving a Snackbar's OK action a
 * handler with no effect of its own.
 */
package com.velneria.accountbook.ui.activity.kotlin;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

   public static final NoOpClickListener INSTANCE;


   @Override
   public final void onClick(View view) {}
   static {
      NoOpClickListener instance = new NoOpClickListener();
      INSTANCE = instance;
   }
}
