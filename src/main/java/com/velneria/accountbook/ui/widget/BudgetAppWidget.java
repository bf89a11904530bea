/*
 * Draws a home-screen widget that shows either what is left of this month's budget or, when no
 * budget is set, the total pay-account balance. System update broadcasts and the app's own refresh
 * action both lead to Companion.updateWidget. That method reads figures from the AccountRepository
 * singleton, builds a fresh RemoteViews and pushes it for one widget id. Both the root layout and
 * the title get an explicit broadcast PendingIntent aimed at AppWidgetClickReceiver, and each
 * intent carries this provider's class name and the tapped view id.
 */
package com.velneria.accountbook.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;

import com.velneria.accountbook.R;
import com.velneria.accountbook.ui.receiver.AppWidgetClickReceiver;

import java.util.Objects;

import app.config.AppConfig;
import app.repository.AccountRepository;
import app.util.DateUtils;
import app.util.MoneyFormatter;

public final class BudgetAppWidget extends AppWidgetProvider {

    /**
     * Single holder of the drawing logic; the static updateWidget below forwards to it, so callers
     * can redraw one widget without a provider instance.
     */
    public static final Companion companion = new Companion();

    public static final void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        companion.updateWidget(context, manager, appWidgetId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call runs first and sends the standard widget actions on to onUpdate and
        // the other callbacks; only after that is the custom refresh action checked.
        super.onReceive(context, intent);
        // Objects.equals tolerates a null action, which then simply fails the match.
        if (Objects.equals(AppConfig.ACTION_WIDGET_REFRESH, intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // The refresh broadcast carries no ids, so every instance of this provider is looked
            // up and redrawn; an empty array skips the loop.
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, BudgetAppWidget.class));
            for (int id : ids) {
                companion.updateWidget(context, manager, id);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            companion.updateWidget(context, appWidgetManager, id);
        }
    }


    public static final class Companion  {

        private Companion() {}


        /**
         * Builds an explicit broadcast for AppWidgetClickReceiver. The extras name this provider
         * class and the view that was tapped. The request code keeps intents for different views
         * apart, because extras do not count when the system matches PendingIntents.
         * FLAG_UPDATE_CURRENT refreshes the extras of an existing match. From Android S on, a
         * mutability flag must be given explicitly.
         */
        private PendingIntent createClickIntent(Context context,
                                                int requestCode,
                                                @IdRes int clickViewId) {
            Intent intent = new Intent(AppConfig.ACTION_WIDGET_CLICK);
            intent.putExtra("APP_WIDGET_CLASS_NAME",
                    BudgetAppWidget.class.getName());
            intent.putExtra("APP_WIDGET_CLICK_VIEW_ID",
                    clickViewId);
            intent.setPackage(context.getPackageName());
            intent.setClass(context,AppWidgetClickReceiver.class);
            int version = Build.VERSION.SDK_INT;
            return PendingIntent.getBroadcast(context,
                    requestCode,
                    intent,
                    version >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                            : PendingIntent.FLAG_UPDATE_CURRENT);
        }

        public final void updateWidget(Context context,
                          AppWidgetManager appWidgetManager,
                          int appWidgetId) {
            AccountRepository repository = AccountRepository.provider.getInstance();
            // A positive total selects budget mode; zero or a negative total falls back to showing
            // the balance.
            double budget = repository.getBudgetTotal(null);
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.widget_budget);
            CharSequence title;
            if (budget > 0) {
                String today = DateUtils.getToday();
                // Remaining = budget minus the repository total from the first of the month
                // through today; the arguments 1, 2, true and null are passed as they are.
                // Example: budget 3000 and a total of 1200 give 1800.
                double remain = budget - repository
                        .getTotalMoneyInRange(DateUtils.getFirstOfMonth(),
                                today,
                                1,
                                2,
                                true,
                                null);
                // The resource text is joined to ":\n" and the amount, so the title shows on two
                // lines; string concatenation turns the CharSequence into a plain String.
                title = context.getText(R.string.txt_widget_budget_current)
                        +":\n"+MoneyFormatter.formatMoney(remain);
            } else {
                title = context.getText(R.string.txt_widget_budget_remain)
                        +":\n"+MoneyFormatter.formatMoney(repository.getTotalPayAccountBalance());
            }
            views.setTextViewText(R.id.tv_budget_title,title);

            // The root and the title each get their own intent (codes 300 and 301), so a tap on
            // the title view also sends a click.
            views.setOnClickPendingIntent(R.id.layout_budget,
                    createClickIntent(context, 300, R.id.layout_budget));
            views.setOnClickPendingIntent(R.id.tv_budget_title,
                    createClickIntent(context, 301, R.id.tv_budget_title));
            // Replaces the widget's whole view tree with the views built here.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

}
