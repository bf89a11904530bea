/*
 * Backs the screen for adding a new pay account or editing an existing one. onDataReady reads an
 * optional account id, wires the custom keyboard and both color pickers, and, when the id is
 * positive, loads the stored account into the form. Loading sets originalBalance, and the balance
 * watcher and SaveAccountAction both use that field to tell editing from adding. The balance field
 * takes an arithmetic expression that Calculator evaluates. Saving, from the menu item or the
 * keyboard's done key, validates the form, builds a PayAccount and runs SaveAccountAction in a
 * repository transaction; that action reads the date views back and closes the screen.
 */
package com.velneria.accountbook.ui.activity.add;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.BaseActivity;

import calc.Calculator;

import com.sellavan.library.KeyBoardView;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;

import app.datepicker.DialogBuilder;

import com.velneria.accountbook.event.BalanceChangedEvent;

import app.util.ActivityUtil;
import app.core.ToastHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import com.sellavan.library.OnKeyClickListener;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import app.repository.AccountRepository;

import kotlin.jvm.internal.Ref;

import uz.shift.colorpicker.LineColorPicker;

import app.util.DateUtils;
import app.util.MoneyFormatter;
import app.util.SnowflakeIdWorker;
import app.util.ThemeColors;

/**
 * 添加支付方式
 */
public final class AddPayAccountActivity extends BaseActivity {
    /**
     * Companion and launcher refer to the same Launcher instance.
     */
    public static final Launcher Companion = new Launcher(null);
    public static final Launcher launcher = Companion;
    /**
     * Stays null while adding and is set only by loadPayAccount when the stored account exists.
     * Null makes the balance watcher do nothing and makes SaveAccountAction write an
     * initial-balance note instead of a difference note.
     */
    private Double originalBalance;
    /**
     * Keeps the loaded account's serial number so an edit preserves it; when null, savePayAccount
     * assigns the current account count plus one.
     */
    private Integer serialNumber;
    /**
     * Filled lazily by findCachedView, keyed by view id.
     */
    public Map<Integer, View> viewCache;
    /**
     * -1 means add mode. Every check uses "> 0", so any positive id puts the screen in edit mode.
     */
    private long payAccountId = -1L;

    public AddPayAccountActivity() {
        viewCache = new LinkedHashMap<>();
    }

    /**
     * These static accessors let the anonymous listeners and SaveAccountAction reach private state
     * and methods of the activity.
     */
    public static final Double accessOriginalBalance(AddPayAccountActivity activity) {
        return activity.originalBalance;
    }

    public static final Context accessContext(AddPayAccountActivity activity) {
        return activity.getActivityContext();
    }

    public static final long accessPayAccountId(AddPayAccountActivity activity) {
        return activity.payAccountId;
    }

    public static final String accessBalanceInput(AddPayAccountActivity activity) {
        return activity.getBalanceInput();
    }

    public static final void accessSave(AddPayAccountActivity activity) {
        activity.savePayAccount();
    }

    /**
     * Returns the cached view, otherwise falls back to findViewById. Only non-null results are
     * cached, so a missing view is looked up again on each call and returns null.
     */
    public View findCachedView(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.add_pay_account_menu;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_pay_account;
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        setToolbarTitleRes(R.string.add_pay_account_title);
        BaseBundle intentBundle = getIntentExtras();
        // Keeps -1 when there are no extras or the key is absent.
        this.payAccountId = intentBundle != null ? intentBundle.getLong("payAccountId", this.payAccountId) : this.payAccountId;
        // Both date views start at today's date. SaveAccountAction later parses their text to
        // timestamp balance notes.
        String today = DateUtils.getToday();
        ((TextView) findCachedView(R.id.tv_change_date)).setText(today);
        ((TextView) findCachedView(R.id.tv_create_date)).setText(today);
        // The pickers get their default positions before loadPayAccount runs, so a loaded
        // account's color replaces those defaults.
        setupKeyBoard();
        setupColorPickers();
        if (this.payAccountId > 0) {
            loadPayAccount(this.payAccountId);
        }
        ((CheckBox) findCachedView(R.id.cb_as_record)).setOnCheckedChangeListener((button, isChecked) -> onAsRecordCheckedChanged(this, button, isChecked));
        ((EditText) findCachedView(R.id.et_balance)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Acts only in edit mode, because originalBalance is null while adding.
                Intrinsics.checkNotNullParameter(s, "s");
                if (accessOriginalBalance(AddPayAccountActivity.this) != null) {
                    try {
                        // getBalanceInput evaluates the typed expression, or the hint when the
                        // field is empty. Example: original 100 and typed "100+20" give 120, so
                        // the shown difference is the formatted 20.
                        double parsedBalance = Double.parseDouble(accessBalanceInput(AddPayAccountActivity.this));
                        // When the value differs, the balance-change row is shown (0 is VISIBLE).
                        // The difference text is shown only if cb_as_record is checked, otherwise
                        // it is hidden (8 is GONE). An unchanged value resets the text to 0.00 and
                        // hides both views.
                        if (!Intrinsics.areEqual(parsedBalance, accessOriginalBalance(AddPayAccountActivity.this))) {
                            TextView differenceView = (TextView) AddPayAccountActivity.this.findCachedView(R.id.tv_difference);
                            Object[] formatArgs = new Object[1];
                            Double previousBalance = accessOriginalBalance(AddPayAccountActivity.this);
                            Intrinsics.checkNotNull(previousBalance);
                            formatArgs[0] = MoneyFormatter.formatMoney(parsedBalance - previousBalance);
                            differenceView.setText(AddPayAccountActivity.this.getString(R.string.add_pay_account_difference, formatArgs));
                            ((LinearLayout) AddPayAccountActivity.this.findCachedView(R.id.ll_balance_change)).setVisibility(0);
                            ((TextView) AddPayAccountActivity.this.findCachedView(R.id.tv_difference))
                                    .setVisibility(((CheckBox) AddPayAccountActivity.this.findCachedView(R.id.cb_as_record))
                                    .isChecked() ? 0 : 8);
                        } else {
                            ((TextView) AddPayAccountActivity.this.findCachedView(R.id.tv_difference))
                                    .setText(AddPayAccountActivity.this.getString(R.string.add_pay_account_difference, "0.00"));
                            ((LinearLayout) AddPayAccountActivity.this.findCachedView(R.id.ll_balance_change)).setVisibility(8);
                            ((TextView) AddPayAccountActivity.this.findCachedView(R.id.tv_difference)).setVisibility(8);
                        }
                    } catch (NumberFormatException e) {
                        ((LinearLayout) AddPayAccountActivity.this.findCachedView(R.id.ll_balance_change)).setVisibility(0);
                        ((TextView) AddPayAccountActivity.this.findCachedView(R.id.tv_difference)).setVisibility(8);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Intrinsics.checkNotNullParameter(s, "s");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Intrinsics.checkNotNullParameter(s, "s");
            }
        });
        ((TextView) findCachedView(R.id.tv_change_date)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.tv_create_date)).setOnClickListener(this);
        ((LinearLayout) findCachedView(R.id.fl_as_record)).setOnClickListener(this);
    }

    /**
     * Applies the same rule as the balance watcher: the difference is visible only when the box is
     * checked and the balance-change row is currently visible.
     */
    private static final void onAsRecordCheckedChanged(AddPayAccountActivity activity, CompoundButton compoundButton, boolean isChecked) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ((TextView) activity.findCachedView(R.id.tv_difference)).setVisibility((!isChecked || ((LinearLayout) activity.findCachedView(R.id.ll_balance_change)).getVisibility() != 0) ? 8 : 0);
    }

    /**
     * Attaches the keyboard to the balance field and relabels the c_time key as "=". The click
     * listener below then decides which keys this activity handles itself.
     */
    private final void setupKeyBoard() {
        ((KeyBoardView) findCachedView(R.id.keyBoardView)).attachEditText((EditText) findCachedView(R.id.et_balance));
        ((KeyBoardView) findCachedView(R.id.keyBoardView)).setKeyText(R.id.c_time, "=");
        ((KeyBoardView) findCachedView(R.id.keyBoardView)).setOnKeyClickListener(new OnKeyClickListener() {
            @Override
            public boolean onKeyClick(View view) {
                Intrinsics.checkNotNullParameter(view, "view");
                int id = view.getId();
                // The key with id R.id.done saves the account. Returning true marks the click as
                // handled.
                if (id != R.id.done) {
                    // The "=" key skips this branch. It replaces the field with getBalanceInput's
                    // result (for example "50*2" becomes "100"), moves the cursor to the end, and
                    // consumes the click.
                    if (id != R.id.c_time) {
                        if (accessPayAccountId(AddPayAccountActivity.this) > 0L) {
                            CharSequence text = ((EditText) AddPayAccountActivity.this.findCachedView(R.id.et_balance)).getText();
                            // 编辑账户且余额未输入时，先以原余额作为输入
                            if (text == null || text.length() == 0) {
                                TextView balanceView;
                                CharSequence hint;
                                // Operator and decimal keys first copy the hint, which is the
                                // formatted original balance, into the field. The key's input then
                                // builds on the old balance; for example "+" after a hint of
                                // 100.00 starts from that value.
                                if (ArraysKt.contains(new Integer[]{R.id.divide, R.id.multiply,
                                        R.id.subtract, R.id.add, R.id.decimal}, view.getId())) {
                                    balanceView = (EditText) AddPayAccountActivity.this.findCachedView(R.id.et_balance);
                                    hint = ((EditText) AddPayAccountActivity.this.findCachedView(R.id.et_balance)).getHint();
                                } else {
                                    // Any other key with an empty field is left unhandled. The key
                                    // R.id.key_fill_hint instead inserts the evaluated hint.
                                    if (view.getId() != R.id.key_fill_hint) {
                                        return false;
                                    }
                                    balanceView = (EditText) AddPayAccountActivity.this.findCachedView(R.id.et_balance);
                                    hint = Calculator.eval(
                                            ((EditText) AddPayAccountActivity.this.findCachedView(R.id.et_balance)).getHint().toString());
                                }
                                // Puts the cursor at the end so the key's own input lands after
                                // the copied text.
                                balanceView.setText(hint);
                                ((EditText) AddPayAccountActivity.this.findCachedView(R.id.et_balance))
                                        .setSelection(((EditText) AddPayAccountActivity.this.findCachedView(R.id.et_balance)).getText()
                                        .length());
                            }
                        }
                        // The click is still reported as unhandled even after the field was
                        // prefilled.
                        return false;
                    }
                    ((EditText) AddPayAccountActivity.this.findCachedView(R.id.et_balance)).setText(accessBalanceInput(AddPayAccountActivity.this));
                    ((EditText) AddPayAccountActivity.this.findCachedView(R.id.et_balance))
                            .setSelection(((EditText) AddPayAccountActivity.this.findCachedView(R.id.et_balance)).getText().length());
                    return true;
                }
                // The done key saves exactly as the toolbar save item does.
                accessSave(AddPayAccountActivity.this);
                return true;
            }
        });
    }

    /**
     * Typed text is evaluated to 2 decimals. A blank field evaluates the hint instead, which holds
     * the original balance in edit mode, and an empty result becomes "0".
     */
    private final String getBalanceInput() {
        String balanceText = ((EditText) findCachedView(R.id.et_balance)).getText().toString();
        if (!StringsKt.isBlank(balanceText) && balanceText.length() != 0) {
            balanceText = Calculator.eval(balanceText, 2);
        } else {
            balanceText = Calculator.eval(((EditText) findCachedView(R.id.et_balance)).getHint().toString(), 2);
            if (TextUtils.isEmpty(balanceText)) {
                balanceText = "0";
            }
        }
        // A trailing dot is dropped, so "12." is returned as "12".
        if (!StringsKt.endsWith(balanceText, ".", false)) {
            return balanceText;
        }
        String substring = balanceText.substring(0, balanceText.length() - 1);
        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
        return substring;
    }

    /**
     * Picker 1 shows the default palette. Picker 2 shows a color set derived from picker 1's
     * current color, and its selection is the color that gets saved.
     */
    private final void setupColorPickers() {
        ((LineColorPicker) findCachedView(R.id.color_picker1)).setColors(ThemeColors.getDefaultColors(getApplicationContext()));
        ((LineColorPicker) findCachedView(R.id.color_picker1)).setOnColorChangedListener(color -> onPrimaryColorChanged(this, color));
        ((LineColorPicker) findCachedView(R.id.color_picker2)).setOnColorChangedListener(color -> onSecondaryColorChanged(this, color));
        ((LineColorPicker) findCachedView(R.id.color_picker1)).setSelectedColorPosition(5);
        ((LineColorPicker) findCachedView(R.id.color_picker2)).setColors(ThemeColors.getColorSet(getApplicationContext(), ((LineColorPicker) findCachedView(R.id.color_picker1)).getColor()));
        ((LineColorPicker) findCachedView(R.id.color_picker2)).setSelectedColorPosition(2);
    }

    /**
     * Rebuilds picker 2's palette from picker 1's current color and selects that color in it, so
     * the palettes stay linked whenever picker 1 changes.
     */
    private static final void onPrimaryColorChanged(AddPayAccountActivity activity, int color) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ((LineColorPicker) activity.findCachedView(R.id.color_picker2)).setColors(ThemeColors.getColorSet(activity.getApplicationContext(), ((LineColorPicker) activity.findCachedView(R.id.color_picker1)).getColor()));
        ((LineColorPicker) activity.findCachedView(R.id.color_picker2)).setSelectedColor(((LineColorPicker) activity.findCachedView(R.id.color_picker1)).getColor());
    }

    /**
     * The preview swatch mirrors picker 2, the same picker whose color savePayAccount stores.
     */
    private static final void onSecondaryColorChanged(AddPayAccountActivity activity, int color) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ((ImageView) activity.findCachedView(R.id.iv_color)).setBackgroundColor(((LineColorPicker) activity.findCachedView(R.id.color_picker2)).getColor());
    }

    /**
     * If no account has the id, the form stays in add-mode state (originalBalance is null).
     * payAccountId still stays positive, so saving writes under that id.
     */
    private final void loadPayAccount(long id) {
        PayAccount payAccount = AccountRepository.instanceProvider.getInstance().getPayAccount(id);
        if (payAccount != null) {
            this.originalBalance = payAccount.getBalance();
            this.serialNumber = payAccount.getSerialNumber();
            ((EditText) findCachedView(R.id.et_name)).setText(payAccount.getName());
            ((EditText) findCachedView(R.id.et_name)).setSelection(((EditText) findCachedView(R.id.et_name)).getText().length());
            EditText editText = (EditText) findCachedView(R.id.et_balance);
            Double d = this.originalBalance;
            Intrinsics.checkNotNull(d);
            // The balance is set as the hint, not as text. An untouched field therefore means
            // "unchanged", through getBalanceInput's fallback to the hint.
            editText.setHint(MoneyFormatter.formatMoney(d.doubleValue()));
            ((EditText) findCachedView(R.id.et_remark)).setText(payAccount.getRemark());
            Spinner spinner = (Spinner) findCachedView(R.id.sp_type);
            Number type = payAccount.getType();
            Intrinsics.checkNotNullExpressionValue(type, "payAccount.type");
            // The stored type is used directly as the spinner position, matching savePayAccount,
            // which stores getSelectedItemPosition.
            spinner.setSelection(type.intValue());
            ImageView imageView = (ImageView) findCachedView(R.id.iv_color);
            Number color = payAccount.getColor();
            Intrinsics.checkNotNullExpressionValue(color, "payAccount.color");
            imageView.setBackgroundColor(color.intValue());
            // Both pickers select the stored color, overriding the default positions from
            // setupColorPickers.
            LineColorPicker lineColorPicker = (LineColorPicker) findCachedView(R.id.color_picker1);
            Number color2 = payAccount.getColor();
            Intrinsics.checkNotNullExpressionValue(color2, "payAccount.color");
            lineColorPicker.setSelectedColor(color2.intValue());
            LineColorPicker lineColorPicker2 = (LineColorPicker) findCachedView(R.id.color_picker2);
            Number color3 = payAccount.getColor();
            Intrinsics.checkNotNullExpressionValue(color3, "payAccount.color");
            lineColorPicker2.setSelectedColor(color3.intValue());
            CheckBox checkBox = (CheckBox) findCachedView(R.id.cb_inclusive);
            Boolean isInclusive = payAccount.getInclusive();
            Intrinsics.checkNotNullExpressionValue(isInclusive, "payAccount.inclusive");
            checkBox.setChecked(isInclusive.booleanValue());
            CheckBox checkBox2 = (CheckBox) findCachedView(R.id.cb_hidden);
            Boolean isHidden = payAccount.getHidden();
            Intrinsics.checkNotNullExpressionValue(isHidden, "payAccount.hidden");
            checkBox2.setChecked(isHidden.booleanValue());
            ((LinearLayout) findCachedView(R.id.ll_create_date)).setVisibility(8);
            setToolbarTitleRes(R.string.edit_pay_account_title);
        }
    }

    /**
     * Each date view opens a date dialog seeded with its current text and writes the chosen date
     * back to the same view. Tapping the as-record row toggles the checkbox, which fires
     * onAsRecordCheckedChanged.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        Integer viewId = view != null ? Integer.valueOf(view.getId()) : null;
        DialogBuilder dialogBuilder = null;
        if (viewId != null && viewId.intValue() == R.id.tv_change_date) {
            final class ChangeDateListener extends Lambda<Unit> implements Function1<String, Unit> {
                ChangeDateListener() {
                    super(1);
                }

                public final void setDateText(String date) {
                    TextView dateView = (TextView) AddPayAccountActivity.this.findCachedView(R.id.tv_change_date);
                    if (dateView != null) {
                        dateView.setText(date);
                    }
                }

                @Override
                public Unit invoke(String date) {
                    setDateText(date);
                    return Unit.INSTANCE;
                }
            }
            dialogBuilder = new DialogBuilder(getActivityContext()).setSelectedDateText(((TextView) findCachedView(R.id.tv_change_date)).getText().toString()).setTitleRes(R.string.select_date).setOnTextSelectListener(new ChangeDateListener());
        } else if (viewId != null && viewId.intValue() == R.id.tv_create_date) {
            final class CreateDateListener extends Lambda<Unit> implements Function1<String, Unit> {
                CreateDateListener() {
                    super(1);
                }

                public final void setDateText(String date) {
                    TextView dateView = (TextView) AddPayAccountActivity.this.findCachedView(R.id.tv_create_date);
                    if (dateView != null) {
                        dateView.setText(date);
                    }
                }

                @Override
                public Unit invoke(String date) {
                    setDateText(date);
                    return Unit.INSTANCE;
                }
            }
            dialogBuilder = new DialogBuilder(getActivityContext()).setSelectedDateText(((TextView) findCachedView(R.id.tv_create_date)).getText().toString()).setTitleRes(R.string.select_date).setOnTextSelectListener(new CreateDateListener());
        } else {
            if (viewId != null && viewId.intValue() == R.id.fl_as_record) {
                ((CheckBox) findCachedView(R.id.cb_as_record)).setChecked(!((CheckBox) findCachedView(R.id.cb_as_record)).isChecked());
            }
        }
        // Only the two date views produce a builder, so other clicks open no dialog.
        if (dialogBuilder != null) {
            DialogBuilder.show$default(dialogBuilder, false, 1, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // Saves and then still defers to the base class for the return value.
        if (menuItem.getItemId() == R.id.save) {
            savePayAccount();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Checks run in this order: non-blank name, parseable balance, upper balance limit, then
     * duplicate name. Each failure shows a toast and returns without saving.
     */
    private final synchronized void savePayAccount() {
        Editable nameText = ((EditText) findCachedView(R.id.et_name)).getText();
        boolean hasName = true;
        if (nameText == null || StringsKt.isBlank(nameText)) {
            hasName = false;
        }
        if (!hasName) {
            ToastHelper.showToast(R.string.input_pay_account_name_warning_text);
            return;
        }
        double balance;
        try {
            String balanceInput = getBalanceInput();
            // An empty evaluated input counts as 0.
            balance = TextUtils.isEmpty(balanceInput) ? 0.0d : Double.parseDouble(balanceInput);
        } catch (NumberFormatException e) {
            ToastHelper.showToast(R.string.input_balance_error_hint);
            return;
        }
        // Only the upper bound of 10,000,000,000 is checked; negative balances pass.
        if (balance > 10000000000.0d) {
            ToastHelper.showToast(R.string.input_balance_warning_text);
            return;
        }
        // Strips characters at or below the space character from both ends. For example "  Cash "
        // becomes "Cash".
        CharSequence nameChars = ((EditText) findCachedView(R.id.et_name)).getText().toString();
        int end = nameChars.length() - 1;
        boolean startFound = false;
        int start = 0;
        while (true) {
            if (start <= end) {
                boolean isWhitespace = Intrinsics.compare((int) nameChars.charAt(!startFound ? start : end), 32) <= 0;
                if (!startFound) {
                    if (!isWhitespace) {
                        startFound = true;
                    } else {
                        start++;
                    }
                } else if (!isWhitespace) {
                    break;
                } else {
                    end--;
                }
            } else {
                break;
            }
        }
        String name = nameChars.subSequence(start, end + 1).toString();
        // The duplicate-name check applies only to new accounts. Edits skip it, so an edited
        // account may take a name already in use.
        if (AccountRepository.instanceProvider.getInstance().getPayAccountByName(name) == null || this.payAccountId > 0) {
            // eventRef.element starts as ADD and becomes UPDATE for edits. SaveAccountAction posts it
            // after saving.
            Ref.IntRef eventRef = new Ref.IntRef();
            eventRef.element = BalanceChangedEvent.ADD;
            PayAccount payAccount = new PayAccount();
            if (this.payAccountId > 0) {
                payAccount.setId(this.payAccountId);
                eventRef.element = BalanceChangedEvent.UPDATE;
            } else {
                // New accounts get a fresh id from SnowflakeIdWorker.
                payAccount.setId(SnowflakeIdWorker.nextId());
            }
            Integer num = this.serialNumber;
            if (num == null) {
                num = Integer.valueOf(AccountRepository.instanceProvider.getInstance().getPayAccountCount() + 1);
            }
            payAccount.setSerialNumber(num);
            payAccount.setName(name);
            payAccount.setColor(((LineColorPicker) findCachedView(R.id.color_picker2)).getColor());
            // The remark is set only when it is non-empty.
            if (!TextUtils.isEmpty(((EditText) findCachedView(R.id.et_remark)).getText().toString())) {
                payAccount.setRemark(((EditText) findCachedView(R.id.et_remark)).getText().toString());
            }
            payAccount.setType(((Spinner) findCachedView(R.id.sp_type)).getSelectedItemPosition());
            payAccount.setInclusive(((CheckBox) findCachedView(R.id.cb_inclusive)).isChecked());
            payAccount.setHidden(((CheckBox) findCachedView(R.id.cb_hidden)).isChecked());
            // SaveAccountAction writes the account and its balance note, posts the event and
            // finishes the activity.
            AccountRepository.instanceProvider.getInstance().runTransaction(new SaveAccountAction(payAccount, this, balance, eventRef));
            return;
        }
        // On a duplicate name, the toast shows and focus returns to the name field with the
        // keyboard open so the user can change it.
        ToastHelper.showToast(R.string.add_pay_account_error_hint);
        ((EditText) findCachedView(R.id.et_name)).setSelection(((EditText) findCachedView(R.id.et_name)).getText().length());
        ((EditText) findCachedView(R.id.et_name)).requestFocus();
        ActivityUtil.showKeyboard((EditText) findCachedView(R.id.et_name));
    }

    public static final class Launcher {
        private Launcher() {}

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null id adds no extra, so the screen opens in add mode with payAccountId left at -1.
         */
        public final void start(Context context, Long payAccountId) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, AddPayAccountActivity.class);
            if (payAccountId != null) {
                intent.putExtra("payAccountId", payAccountId.longValue());
            }
            context.startActivity(intent);
        }
    }
}
