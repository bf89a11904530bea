/*
 * Places the budget and clock home-screen widgets through Robolectric's ShadowAppWidgetManager and
 * seeds records and a budget through AccountRepository. It then reads the widgets' rendered views,
 * the scheduled alarms, the configure activity's result and the activities that taps start. The
 * clock widget's content appears only after placeClockWidget runs the service that the widget's
 * update starts. The controller it keeps is destroyed after each test, before the test database is
 * forgotten. Each test must call record with id 1 first, because that call creates the category
 * and pay account that later records point at.
 */
package com.velneria.accountbook.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.Record;
import com.velneria.accountbook.ui.activity.FlashActivity;
import com.velneria.accountbook.ui.activity.TestBook;
import com.velneria.accountbook.ui.activity.WithClockAppWidgetConfigureActivity;
import com.velneria.accountbook.ui.services.WithClockAppWidgetService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.config.AppConfig;
import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;
import app.repository.AccountRepository;
import app.storage.AppPreferences;
import app.util.DateUtils;
import app.util.DateUtils2;
import app.util.MoneyFormatter;
import uz.shift.colorpicker.LineColorPicker;

/** J56-J58: the home-screen widgets as the launcher places, updates and taps them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit builds a new instance for each test, so each test takes these from the current
     * Robolectric application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Set only by placeClockWidget; tests that never run the clock service leave it null, which is
     * why the teardown checks it.
     */
    private ServiceController<WithClockAppWidgetService> clockService;

    @After
    public void forgetDatabase() throws Exception {
        if (clockService != null) {
            // Runs the service's teardown before the test database is forgotten.
            clockService.destroy();
        }
        TestBook.forget();
    }

    /** A record of today in category 1 on pay account 1 (the first record makes both). */
    private static void record(long id, int outOrIn, double money) {
        AccountRepository repository = AccountRepository.getInstance();
        // Only the id 1 call inserts category 1 and pay account 1, which every record below points
        // at; a test that starts with another id saves records without first inserting them.
        if (id == 1) {
            repository.insertCategory(new Category(1L, "Food", "", 0xff4caf50, true, 1));
            repository.insertPayAccount(new PayAccount(1L, "Cash", 0xff2196f3, PayAccount.TYPE_CASH, "", "", 1));
        }
        Record record = new Record();
        record.setId(id);
        record.setMoney(money);
        // Dated today so the record falls in the current month.
        record.setCreateDate(DateUtils.getToday());
        record.setCreateTime("08:30:00");
        record.setOutOrIn(outOrIn);
        record.setCategoryId(1L);
        record.setPayAccountId(1L);
        repository.saveRecord(record);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a view of a placed widget and returns the activity that the click receiver starts. */
    private Intent tap(View widget, int id) {
        widget.findViewById(id).performClick();
        // The click fires the view's pending intent; idling the main looper lets the receiver
        // handle it and start its activity before the started-activity queue is read.
        ShadowLooper.idleMainLooper();
        // Takes the oldest started activity not yet read, so each tap consumes one entry.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void budgetWidgetShowsThisMonthsRemainingBudgetAndRedrawsOnRefresh() {
        // With day 1 the budget month matches the "yyyy-MM" key saved on the next line.
        AppPreferences.setFirstDay(1); // the budget month is the calendar month
        AccountRepository.getInstance().saveBudget(DateUtils2.formatNow("yyyy-MM"), 1000, false);
        record(1, Record.OUT, 200);
        int id = widgets.createWidget(BudgetAppWidget.class, R.layout.widget_budget);
        // A budget of 1000 minus the 200 spent today gives 800, after the title label, a colon and
        // a newline.
        assertEquals(app.getString(R.string.txt_widget_budget_current) + ":\n" + MoneyFormatter.formatMoney(800),
                text(widgets.getViewFor(id), R.id.tv_budget_title));

        record(2, Record.OUT, 50.5);
        // Addressed to this package so the app's own receiver gets it; the looper is idled so the
        // widget is redrawn before its view is read again.
        app.sendBroadcast(new Intent(AppConfig.ACTION_WIDGET_REFRESH).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        // Spending is now 200 + 50.5 = 250.5, so 1000 − 250.5 = 749.5; only the end is checked,
        // since the label prefix was checked above.
        assertTrue(text(widgets.getViewFor(id), R.id.tv_budget_title).endsWith(MoneyFormatter.formatMoney(749.5)));
    }

    /** Places the clock widget and runs the service that its update starts; returns the widget id. */
    private int placeClockWidget() {
        int id = widgets.createWidget(WithClockAppWidget.class, R.layout.widget_withclock);
        // Placing the widget runs its update, which is expected to start this service; the
        // assertion fails if the next started service is a different one.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(WithClockAppWidgetService.class.getName(), start.getComponent().getClassName());
        // Creates the service and runs onStartCommand with flags 0 and start id 1, which draws the
        // widget; the controller is kept for the teardown.
        clockService = Robolectric.buildService(WithClockAppWidgetService.class, start).create().startCommand(0, 1);
        return id;
    }

    @Test
    public void clockWidgetServiceShowsTheMonthsIncomeExpenseAndDate() {
        record(1, Record.IN, 500);
        record(2, Record.OUT, 120);
        View view = widgets.getViewFor(placeClockWidget());
        // A non-null notification shows the service put itself in the foreground.
        assertNotNull(shadowOf(clockService.get()).getLastForegroundNotification());
        // The IN record of 500 and the OUT record of 120 are summed separately and appear under
        // their own labels.
        assertEquals("收入：" + MoneyFormatter.formatMoney(500), text(view, R.id.tv_income));
        assertEquals("支出：" + MoneyFormatter.formatMoney(120), text(view, R.id.tv_outgoings));
        // Only today's leading month and day are compared; whatever follows in the text is not
        // checked.
        assertTrue(text(view, R.id.tv_calendar).startsWith(new SimpleDateFormat("MM/dd").format(new Date())));
    }

    @Test
    public void removingTheLastClockWidgetLeavesNoAlarmOfItsService() {
        int id = placeClockWidget();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Running the service must have scheduled at least one alarm.
        assertFalse(alarms.getScheduledAlarms().isEmpty());

        // the launcher disables the provider when its last widget goes
        widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        // The provider gets the disabled broadcast directly, and afterwards no alarm of any kind
        // may remain, not just none of the service's.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void configuringTheClockWidgetStoresAndShowsItsColour() {
        int id = widgets.createWidget(WithClockAppWidget.class, R.layout.widget_withclock);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WithClockAppWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // setup takes the activity through create, start and resume, so its views exist.
        Activity activity = Robolectric.buildActivity(WithClockAppWidgetConfigureActivity.class, configure).setup().get();
        LineColorPicker background = activity.findViewById(R.id.color_picker2);
        background.setSelectedColorPosition(2);
        // The colour is read back from the picker after choosing position 2, so the expectation
        // follows the picker's palette rather than a fixed value.
        int colour = background.getColor();
        ((SeekBar) activity.findViewById(R.id.sb_alpha)).setProgress(40);
        activity.findViewById(R.id.btn_add).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default 0 makes a missing extra fail, unless the widget id itself is 0.
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // Read back under the widget id with the "_bg" suffix; the default 0 comes back only when
        // nothing was saved.
        assertEquals(colour, WithClockAppWidgetConfigureActivity.loadPref(app, id, "_bg", 0));
        int shown = ((ColorDrawable) widgets.getViewFor(id).findViewById(R.id.layout_main).getBackground()).getColor();
        // 102 is 40 × 255 / 100, so the expected alpha is 40 percent of full; the mask keeps the
        // picked red, green and blue and replaces only the alpha byte.
        assertEquals((colour & 0xffffff) | (102 << 24), shown);
    }

    @Test
    public void tapsOnTheWidgetsOpenWhatTheirViewIsFor() {
        int clock = placeClockWidget();
        // The time view opens the alarm list and the date view sends an ACTION_VIEW intent.
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tap(widgets.getViewFor(clock), R.id.tv_time).getAction());
        assertEquals(Intent.ACTION_VIEW, tap(widgets.getViewFor(clock), R.id.tv_calendar).getAction());
        Intent add = tap(widgets.getViewFor(clock), R.id.layout_main);
        // The body of the clock widget starts FlashActivity with type 2; getIntExtra's default 0
        // makes a missing extra fail.
        assertEquals(FlashActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(2, add.getIntExtra("type", 0));

        // A budget widget needs no record or budget to be placed and tapped.
        int budget = widgets.createWidget(BudgetAppWidget.class, R.layout.widget_budget);
        // Its title also starts an activity with type 2, while the rest of its layout sends
        // ACTION_MAIN.
        assertEquals(2, tap(widgets.getViewFor(budget), R.id.tv_budget_title).getIntExtra("type", 0));
        assertEquals(Intent.ACTION_MAIN, tap(widgets.getViewFor(budget), R.id.layout_budget).getAction());
    }
}
