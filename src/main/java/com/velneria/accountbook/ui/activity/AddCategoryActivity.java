/*
 * Drives a screen that creates a new category or edits an existing one, collecting a name, a color
 * from two linked pickers, an icon from a bottom sheet, and an optional default pay type and pay
 * account. setupViews builds the color pickers, then loads any existing category into the fields,
 * then attaches the icon sheet and click listeners. Listeners write the user's picks into the
 * activity's fields, and the static accessors let the inner classes read and write them.
 * saveCategory checks those fields, writes a Category through AccountRepository, posts a
 * CATEGORY_CHANGED event and finishes with the new id as the result.
 */
package com.velneria.accountbook.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseActivity;
import com.velneria.accountbook.data.AccountRepository;
import com.velneria.accountbook.event.DataChangedEvent;
import com.velneria.accountbook.event.EventHelper;
import com.velneria.accountbook.model.CategoryListDrawableModel;
import com.velneria.accountbook.model.entity.Category;
import com.velneria.accountbook.model.entity.PayAccount;
import com.velneria.accountbook.ui.dialog.PayAccountPickerSheet;
import com.velneria.accountbook.ui.fragment.kotlin.AddRecordFragment;
import com.velneria.accountbook.ui.fragment.kotlin.PickerIconFragment;
import com.velneria.accountbook.util.ColorPalette;
import com.velneria.accountbook.util.ImageLoader;
import com.velneria.accountbook.util.KeyboardUtil;
import com.velneria.accountbook.util.ScreenUtils;
import com.velneria.accountbook.util.ToastUtil;
import com.velneria.behavior.MultipleNestedScrollBottomSheetBehavior;

import java.util.HashMap;

import kotlin.text.StringsKt;
import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public final class AddCategoryActivity extends BaseActivity {

    /**
     * Id of the category being edited; it stays null when creating, and saveCategory uses that
     * null to decide whether a same-name category may be overwritten.
     */
    private Long originalId;

    /**
     * Default pay type: null means default, 1 is paired with the type_out label and 0 with the
     * type_in label, matching the dialog in onClick and the labels in showCategory.
     */
    private Integer defaultPayType;

    private Long payAccountId;

    /**
     * Integer.MAX_VALUE marks that no color is chosen yet; saveCategory refuses to save while it
     * still holds that value.
     */
    private int selectedColor = Integer.MAX_VALUE;

    /**
     * Starts with the icon picker's default so a new category has an icon even if the user never
     * opens the sheet.
     */
    private String iconName = PickerIconFragment.Companion.defaultIconName();

    /**
     * Sort position written with the category: max stored sort plus one for a new category, or the
     * stored value when editing.
     */
    private int sortOrder;

    private MultipleNestedScrollBottomSheetBehavior<?> bottomSheetBehavior;

    /**
     * Set once the sheet's peek height has been computed, so the layout listener does the work
     * only on its first pass.
     */
    private boolean sheetPositioned;

    /**
     * Lazily created map from view id to view, filled by findCachedView.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Holds the launch helpers; callers start this screen through it.
     */
    public static final AddCategoryActivity.Companion Companion = new AddCategoryActivity.Companion();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_add_category;
    }

    /**
     * Order matters: the color pickers must have their colors before showCategory searches them,
     * and showCategory must run before setupBottomSheet so the icon fragment gets the stored icon
     * name.
     */
    @Override
    protected void setupViews() {
        super.setupViews();
        setToolbarTitle(R.string.add_new_category);
        setupColorPickers();
        Bundle args = this.mBundle;
        Long categoryId;
        Category category;
        // With no bundle the id is null, so getCategoryById is asked for null and the screen falls
        // to the new-category path.
        if (args != null) {
            categoryId = Long.valueOf(args.getLong("categoryId"));
        } else {
            categoryId = null;
        }
        category = AccountRepository.Companion.getInstance().getCategoryById(categoryId);
        if (category != null) {
            this.actionBar.setTitle(R.string.update_category);
            this.showCategory(category);
        } else {
            // A new category goes after every existing one, e.g. a highest stored sort of 7 gives
            // 8.
            this.sortOrder = AccountRepository.Companion.getInstance().getMaxCategorySort() + 1;
        }

        this.setupBottomSheet();
        ((ImageView) this.findCachedView(R.id.category_icon)).setOnClickListener((View.OnClickListener) this);
        ((TextView) this.findCachedView(R.id.tv_def_pay_type)).setOnClickListener((View.OnClickListener) this);
        ((TextView) this.findCachedView(R.id.tv_def_pay_account)).setOnClickListener((View.OnClickListener) this);
        // A pay account sheet kept across recreation is found under the same tag that onClick uses
        // to show it, and gets a fresh listener because the old one pointed at the previous
        // activity.
        PayAccountPickerSheet restoredSheet = (PayAccountPickerSheet) this.getSupportFragmentManager().findFragmentByTag(
                AddRecordFragment.class.getSimpleName());
        if (restoredSheet != null) {
            restoredSheet.setOnAccountSelectedListener(this.createPayAccountListener());
        }
    }

    /**
     * Builds the listener shared by new and restored pay account sheets. Picking the add-account
     * entry opens AddPayAccountActivity with no id; any other account stores its id and shows its
     * name.
     */
    private PayAccountPickerSheet.OnAccountSelectedListener createPayAccountListener() {
        return new PayAccountPickerSheet.OnAccountSelectedListener() {
            @Override
            public void onAccountSelected(PayAccount payAccount, int position) {
                if (PayAccount.isAddAccountItem(payAccount)) {
                    AddPayAccountActivity.Companion companion = AddPayAccountActivity.Companion;
                    Context context = AddCategoryActivity.getActivityContext(AddCategoryActivity.this);
                    companion.start(context, (Long) null);
                } else {
                    AddCategoryActivity.setPayAccountId(AddCategoryActivity.this, payAccount.getId());
                    TextView payAccountView = (TextView) AddCategoryActivity.this.findCachedView(R.id.tv_def_pay_account);
                    payAccountView.setText((CharSequence) payAccount.getName());
                }

            }
        };
    }

    /**
     * Routes clicks from the icon, the default pay type label and the default pay account label,
     * which setupViews registers with this activity as listener.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id != R.id.category_icon) {
            switch (id) {
                // This branch shows a three-item list; the chosen index sets both the label and
                // defaultPayType.
                case 2131296781:
                    (new AlertDialog.Builder(this.mContext))
                            .setItems(new String[]{this.getString(R.string._default), this.getString(R.string.type_out), this.getString(R.string.type_in)},
                            (new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            TextView payTypeView;
                            AddCategoryActivity activity;
                            Integer payType;
                            // Index 0 clears the type to null, index 1 stores 1 and any other
                            // index stores 0.
                            switch (which) {
                                case 0:
                                    payTypeView = (TextView) AddCategoryActivity.this.findCachedView(R.id.tv_def_pay_type);
                                    payTypeView.setText((CharSequence) AddCategoryActivity.this.getString(R.string.def_pay_type));
                                    activity = AddCategoryActivity.this;
                                    payType = (Integer) null;
                                    break;
                                case 1:
                                    payTypeView = (TextView) AddCategoryActivity.this.findCachedView(R.id.tv_def_pay_type);
                                    payTypeView.setText((CharSequence) AddCategoryActivity.this.getString(R.string.type_out));
                                    activity = AddCategoryActivity.this;
                                    payType = 1;
                                    break;
                                default:
                                    payTypeView = (TextView) AddCategoryActivity.this.findCachedView(R.id.tv_def_pay_type);
                                    payTypeView.setText((CharSequence) AddCategoryActivity.this.getString(R.string.type_in));
                                    activity = AddCategoryActivity.this;
                                    payType = 0;
                                    break;
                            }

                            // Runs after the switch so each branch only picks the label and value.
                            AddCategoryActivity.setDefaultPayType(activity, payType);
                        }
                    })).show();
                    break;
                case 2131296780:
                    // An existing picker sheet is found by tag and reused; here the listener and
                    // settings are applied only when a new sheet is created, and a sheet restored
                    // with the screen gets its listener in setupViews.
                    PayAccountPickerSheet payAccountPickerSheet = (PayAccountPickerSheet) this.getSupportFragmentManager().findFragmentByTag(
                            AddRecordFragment.class.getSimpleName());

                    // Only a sheet created here gets configured; one found by tag is shown as it
                    // is.
                    if (payAccountPickerSheet == null) {
                        PayAccountPickerSheet.OnAccountSelectedListener listener = this.createPayAccountListener();
                        payAccountPickerSheet = new PayAccountPickerSheet();
                        payAccountPickerSheet.setOnAccountSelectedListener(listener);
                        payAccountPickerSheet.k(true);
                        payAccountPickerSheet.j(true);
                    }

                    // show is called only when the check on v() returns false, so a second tap
                    // does not add the same sheet again.
                    if (!payAccountPickerSheet.v()) {
                        payAccountPickerSheet.show(this.getSupportFragmentManager(), AddRecordFragment.class.getSimpleName());
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Toggle the icon sheet between hidden (5) and collapsed (4)
            int state = this.bottomSheetBehavior.getState();
            int newState;
            if (state == 5) {
                newState = 4;
            } else {
                newState = 5;
            }

            this.bottomSheetBehavior.setState(newState);
        }

    }

    /**
     * Places the icon picker fragment inside the sheet, binds the sheet behavior, sizes its peek
     * height after layout and hides the keyboard whenever the sheet changes state.
     */
    private void setupBottomSheet() {

        PickerIconFragment pickerIconFragment = new PickerIconFragment();
        // Passes the current icon so the picker opens on it; for an edited category this is the
        // stored icon set by showCategory.
        pickerIconFragment.setIconPath(this.iconName);
        PickerIconFragment.OnIconSelectedListener listener = new PickerIconFragment.OnIconSelectedListener() {
            @Override
            public void onIconSelected(CategoryListDrawableModel categoryListDrawableModel) {
                // A picked icon updates iconName, redraws the header icon and collapses the sheet
                // to state 4.
                AddCategoryActivity.this.iconName = categoryListDrawableModel.getIconSrc();
                ImageView iconView = (ImageView) AddCategoryActivity.this.findCachedView(R.id.category_icon);
                ImageLoader.loadIcon(AddCategoryActivity.this.iconName, iconView);
                MultipleNestedScrollBottomSheetBehavior behavior = AddCategoryActivity.getBottomSheetBehavior(AddCategoryActivity.this);
                behavior.setState(4);
            }
        };

        pickerIconFragment.setOnIconSelectedListener(listener);
        this.getSupportFragmentManager().beginTransaction().a(2131296304, pickerIconFragment).c();
        // The behavior is taken from the bottom_sheet frame; onClick and the icon listener depend
        // on this field being set here.
        this.bottomSheetBehavior = MultipleNestedScrollBottomSheetBehavior.from((FrameLayout) this.findCachedView(R.id.bottom_sheet));
        ((LinearLayout) this.findCachedView(R.id.ll_color_picket)).getViewTreeObserver().addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                int[] leftLocation;
                int screenHeight;
                int sheetHeight;
                // A global layout listener fires on every layout pass, so the flag makes the peek
                // height get computed only once.
                if (!AddCategoryActivity.isSheetPositioned(AddCategoryActivity.this)) {
                    leftLocation = new int[2];
                    ((LinearLayout) AddCategoryActivity.this.findCachedView(R.id.ll_color_picket)).getLocationOnScreen(leftLocation);
                    screenHeight = ScreenUtils.getScreenHeight(AddCategoryActivity.getActivityContext(AddCategoryActivity.this));
                    LinearLayout colorPickerLayout = (LinearLayout) AddCategoryActivity.this.findCachedView(R.id.ll_color_picket);
                    sheetHeight = colorPickerLayout.getHeight();
                    // Peek height fills the space below the color pickers
                    AddCategoryActivity.getBottomSheetBehavior(AddCategoryActivity.this).setPeekHeight(screenHeight - leftLocation[1] - sheetHeight);
                    AddCategoryActivity.setSheetPositioned(AddCategoryActivity.this, true);
                }

            }
        }));

        this.bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float slideOffset) {
            }

            @Override
            public void onStateChanged(View view, int newState) {
                // Hides the soft keyboard on every state change so it does not cover the sheet
                // while the name field has focus.
                KeyboardUtil.hideKeyboard((Activity) AddCategoryActivity.this);
            }
        });
    }

    /**
     * Links two pickers: the first holds base colors, and the second holds the shades of whichever
     * base color is chosen. The final chosen shade ends up in selectedColor.
     */
    private void setupColorPickers() {
        LineColorPicker colorPicker = (LineColorPicker) this.findCachedView(R.id.color_picker1);
        colorPicker.setColors(ColorPalette.getPrimaryColors(this.getApplicationContext()));
        ((LineColorPicker) this.findCachedView(R.id.color_picker1)).setOnColorChangedListener(new OnColorChangedListener() {
            // When the base color changes, the shade row is refilled with that color's shades, the
            // base color itself is selected among them, and selectedColor takes the shade picker's
            // current color.
            @Override
            public final void onColorChanged(int it) {
                LineColorPicker shadePicker = (LineColorPicker) AddCategoryActivity.this.findCachedView(R.id.color_picker2);
                Context appContext = AddCategoryActivity.this.getApplicationContext();
                LineColorPicker primaryPicker = (LineColorPicker) AddCategoryActivity.this.findCachedView(R.id.color_picker1);
                shadePicker.setColors(ColorPalette.getColorShades(appContext, primaryPicker.getColor()));
                shadePicker = (LineColorPicker) AddCategoryActivity.this.findCachedView(R.id.color_picker2);
                primaryPicker = (LineColorPicker) AddCategoryActivity.this.findCachedView(R.id.color_picker1);
                shadePicker.setSelectedColor(primaryPicker.getColor());
                AddCategoryActivity activity = AddCategoryActivity.this;
                shadePicker = (LineColorPicker) activity.findCachedView(R.id.color_picker2);
                activity.selectedColor = shadePicker.getColor();
            }
        });

        ((LineColorPicker) this.findCachedView(R.id.color_picker2)).setOnColorChangedListener(new OnColorChangedListener() {
            // A shade choice tints the preview, stores the color and switches the name text
            // between the light and dark color sets.
            @Override
            public final void onColorChanged(int it) {
                ((LinearLayout) AddCategoryActivity.this.findCachedView(R.id.ll_preview)).setBackgroundColor(it);
                AddCategoryActivity activity = AddCategoryActivity.this;
                LineColorPicker shadePicker = (LineColorPicker) activity.findCachedView(R.id.color_picker2);
                activity.selectedColor = shadePicker.getColor();
                Context context = AddCategoryActivity.getActivityContext(AddCategoryActivity.this);
                // Light text on dark colors, dark text on white
                if (AddCategoryActivity.getSelectedColor(AddCategoryActivity.this) != -1) {
                    EditText nameView = (EditText) AddCategoryActivity.this.findCachedView(R.id.category_name);
                    nameView.setTextColor(ContextCompat.getColor(context, R.color.text_primary_dark));
                    nameView = (EditText) AddCategoryActivity.this.findCachedView(R.id.category_name);
                    nameView.setHintTextColor(ContextCompat.getColor(context, R.color.text_disable_or_hint_dark));
                } else {
                    EditText nameView = (EditText) AddCategoryActivity.this.findCachedView(R.id.category_name);
                    nameView.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
                    nameView = (EditText) AddCategoryActivity.this.findCachedView(R.id.category_name);
                    nameView.setHintTextColor(ContextCompat.getColor(context, R.color.text_disable_or_hint));
                }

            }
        });
        ((LineColorPicker) this.findCachedView(R.id.color_picker1)).setSelectedColorPosition(5);
        LineColorPicker shadePicker = (LineColorPicker) this.findCachedView(R.id.color_picker2);
        shadePicker.setColors(ColorPalette.getColorShades(this.getApplicationContext(), ((LineColorPicker) this.findCachedView(R.id.color_picker1)).getColor()));
        ((LineColorPicker) this.findCachedView(R.id.color_picker2)).setSelectedColorPosition(2);
    }

    /**
     * Copies a stored category into the fields and views. It sets the pay type and pay account
     * labels only when it finds matching values, and it selects the stored color in both pickers.
     */
    private void showCategory(Category category) {
        this.originalId = category.getId();
        Integer categoryColor = category.getCategoryColor();
        this.selectedColor = categoryColor;
        this.iconName = category.getCategoryIcon();
        this.sortOrder = category.getSort();
        this.payAccountId = category.getDefPayAccountId();
        Integer payType = category.getDefPayType();
        // Only 1 and 0 change the label; any other stored value is kept in defaultPayType but
        // leaves the default label shown.
        if (payType != null) {
            this.defaultPayType = payType;
            Integer currentPayType = this.defaultPayType;
            if (currentPayType != null && currentPayType == 1) {
                TextView payTypeView = (TextView) this.findCachedView(R.id.tv_def_pay_type);
                payTypeView.setText((CharSequence) this.getString(R.string.type_out));
            } else if (currentPayType != null && currentPayType == 0) {
                TextView payTypeView = (TextView) this.findCachedView(R.id.tv_def_pay_type);
                payTypeView.setText((CharSequence) this.getString(R.string.type_in));
            }
        }

        // The account's name is shown only if the repository finds an account for the stored id.
        PayAccount payAccount = AccountRepository.Companion.getInstance().getPayAccountById(this.payAccountId);
        if (payAccount != null) {
            TextView payAccountView = (TextView) this.findCachedView(R.id.tv_def_pay_account);
            payAccountView.setText((CharSequence) payAccount.getName());
        }

        ((EditText) this.findCachedView(R.id.category_name)).setText((CharSequence) category.getCategoryName());
        EditText nameView = (EditText) this.findCachedView(R.id.category_name);
        // Puts the cursor after the loaded name so typing appends to it.
        nameView.setSelection(nameView.getText().length());
        ((LinearLayout) this.findCachedView(R.id.ll_preview)).setBackgroundColor(this.selectedColor);
        EditText textView;
        Context context = this.mContext;
        if (this.selectedColor != -1) {
            textView = (EditText) this.findCachedView(R.id.category_name);
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_primary_dark));
            textView = (EditText) this.findCachedView(R.id.category_name);
            textView.setHintTextColor(ContextCompat.getColor(context, R.color.text_disable_or_hint_dark));
        } else {
            textView = (EditText) this.findCachedView(R.id.category_name);
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
            textView = (EditText) this.findCachedView(R.id.category_name);
            textView.setHintTextColor(ContextCompat.getColor(context, R.color.text_disable_or_hint));
        }

        ImageLoader.loadIcon(this.iconName, (ImageView) this.findCachedView(R.id.category_icon));
        LineColorPicker primaryPicker = (LineColorPicker) this.findCachedView(R.id.color_picker1);
        int[] colors = primaryPicker.getColors();

        // Select the base color and the shade that match the stored color
        for (int colorIndex = 0; colorIndex < colors.length; ++colorIndex) {
            int color = colors[colorIndex];
            if (color == this.selectedColor) {
                ((LineColorPicker) this.findCachedView(R.id.color_picker1)).setSelectedColor(color);
                LineColorPicker shadePicker = (LineColorPicker) this.findCachedView(R.id.color_picker2);
                shadePicker.setColors(ColorPalette.getColorShades(this.getBaseContext(), color));
                ((LineColorPicker) this.findCachedView(R.id.color_picker2)).setSelectedColor(color);
                break;
            }

            int[] shades = ColorPalette.getColorShades(this.getBaseContext(), color);

            for (int index = 0; index < shades.length; ++index) {
                int shadeColor = shades[index];
                if (shadeColor == this.selectedColor) {
                    ((LineColorPicker) this.findCachedView(R.id.color_picker1)).setSelectedColor(color);
                    LineColorPicker shadePicker = (LineColorPicker) this.findCachedView(R.id.color_picker2);
                    shadePicker.setColors(ColorPalette.getColorShades(this.getBaseContext(), color));
                    ((LineColorPicker) this.findCachedView(R.id.color_picker2)).setSelectedColor(shadeColor);
                    break;
                }
            }
        }

    }

    /**
     * Checks in order that the name is not blank, a color has been chosen and an icon name is set,
     * and shows a toast for the first one that fails. It then saves and returns the id as the
     * CATEGORY_ID extra with result code -1, which is RESULT_OK.
     */
    private void saveCategory() {
        int message;
        EditText nameView = (EditText) this.findCachedView(R.id.category_name);
        CharSequence editName = (CharSequence) nameView.getText();
        boolean nameBlank;
        // StringsKt.isBlank treats an all-whitespace name such as "   " as missing.
        if (editName != null && !StringsKt.isBlank(editName)) {
            nameBlank = false;
        } else {
            nameBlank = true;
        }

        if (nameBlank) {
            message = R.string.please_enter_the_category_name;
            ToastUtil.show(message);
        } else if (this.selectedColor == Integer.MAX_VALUE) {
            message = R.string.please_choose_the_category_color;
            ToastUtil.show(message);
        } else if (TextUtils.isEmpty((CharSequence) this.iconName)) {
            message = R.string.please_choose_the_category_icon;
            ToastUtil.show(message);
        } else {
            final String categoryName;
            EditText nameInput = (EditText) this.findCachedView(R.id.category_name);

            String rawName = nameInput.getText().toString();
            int endIndex = rawName.length() - 1;
            int startIndex = 0;
            boolean startFound = false;

            // Trim characters <= ' ' from both ends
            while (startIndex <= endIndex) {
                boolean isSpace;
                if (!startFound) {
                    isSpace = rawName.charAt(startIndex) <= ' ';
                } else {
                    isSpace = rawName.charAt(endIndex) <= ' ';
                }

                if (!startFound) {
                    if (isSpace) {
                        startIndex++;
                    } else {
                        startFound = true;
                    }
                } else {
                    if (!isSpace) {
                        break;
                    }

                    --endIndex;
                }
            }

            categoryName = rawName.subSequence(startIndex, endIndex + 1).toString();
            final Category sameNameCategory = AccountRepository.Companion.getInstance().getCategoryByName(categoryName);
            // Only when creating: if the name is already used, a confirm dialog offers to reuse
            // that category, overwriting its color, icon, defaults and enabled flag while keeping
            // its own id and sort. Cancel leaves the screen open.
            if (sameNameCategory != null && this.originalId == null) {
                (new AlertDialog.Builder(this.mContext)).a(R.string.tip).b(R.string.same_name_category_already_exist)
                        .a(android.R.string.ok, (new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        sameNameCategory.setCategoryName(categoryName);
                        sameNameCategory.setCategoryColor(AddCategoryActivity.getSelectedColor(AddCategoryActivity.this));
                        sameNameCategory.setCategoryIcon(AddCategoryActivity.getIconName(AddCategoryActivity.this));
                        sameNameCategory.setEnabled(true);
                        sameNameCategory.setDefPayAccountId(AddCategoryActivity.getPayAccountId(AddCategoryActivity.this));
                        sameNameCategory.setDefPayType(AddCategoryActivity.getDefaultPayType(AddCategoryActivity.this));
                        long categoryId = AccountRepository.Companion.getInstance().saveCategory(sameNameCategory);
                        EventHelper.post(new DataChangedEvent(DataChangedEvent.CATEGORY_CHANGED));
                        Intent intent = (new Intent()).putExtra("CATEGORY_ID", categoryId);
                        AddCategoryActivity.this.setResult(-1, intent);
                        AddCategoryActivity.this.finish();
                    }
                })).b(android.R.string.cancel, null).show();
            } else {
                // Used for an edit, or for a new name. The id is originalId, so an edit writes to
                // the same record and a new category carries a null id.
                Category category2 = new Category();
                category2.setCategoryName(categoryName);
                category2.setCategoryColor(this.selectedColor);
                category2.setSort(this.sortOrder);
                category2.setCategoryIcon(this.iconName);
                category2.setId(this.originalId);
                category2.setEnabled(true);
                category2.setDefPayAccountId(this.payAccountId);
                category2.setDefPayType(this.defaultPayType);
                // The id returned by the repository is the one sent back to the caller.
                long categoryId = AccountRepository.Companion.getInstance().saveCategory(category2);
                EventHelper.post(new DataChangedEvent(DataChangedEvent.CATEGORY_CHANGED));
                Intent intent = (new Intent()).putExtra("CATEGORY_ID", categoryId);
                this.setResult(-1, intent);
                this.finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.add_category, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Integer itemId;

        // Guards against a null item before comparing it with the save id.
        itemId = item != null ? item.getItemId() : null;
        if (itemId != null && itemId == R.id.save) {
            this.saveCategory();
        }

        // Returns the superclass result even after saving, so its own item handling still runs.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EditText nameView = (EditText) this.findCachedView(R.id.category_name);
        nameView.setError((CharSequence) null);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Looks up each id through findViewById once and serves later calls from the map; a lookup
     * that found nothing is stored as null and retried next time.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Starts the screen without expecting a result; with a null id it opens in create mode,
         * otherwise the id goes in the categoryId extra that setupViews reads.
         */
        public final void start(Context context, Long categoryId) {
            Intent intent = new Intent(context, AddCategoryActivity.class);
            if (categoryId != null) {
                intent.putExtra("categoryId", categoryId.longValue());
            }

            context.startActivity(intent);
        }

        /**
         * Picks how to launch from the caller's type. An Activity or a Fragment is started for a
         * result with requestCode. Any other Context only gets startActivity, so requestCode is
         * dropped. Anything else throws IllegalArgumentException.
         */
        public final void startForResult(Object actOrFragment, int requestCode, Long categoryId) {
            Intent intent;
            boolean isActivity = actOrFragment instanceof Activity;
            if (isActivity) {
                intent = new Intent((Context) actOrFragment, AddCategoryActivity.class);
            } else if (actOrFragment instanceof Fragment) {
                Fragment fragment = (Fragment) actOrFragment;
                // A fragment has no Context of its own, so the intent is built from the object
                // that m() returns.
                intent = new Intent(fragment.m(), AddCategoryActivity.class);
            } else {
                if (!(actOrFragment instanceof Context)) {
                    throw new IllegalArgumentException("actOrFragment 必须为Activity 或者 Fragment");
                }

                intent = new Intent((Context) actOrFragment, AddCategoryActivity.class);
            }

            if (categoryId != null) {
                intent.putExtra("categoryId", categoryId.longValue());
            }

            // isActivity is checked first, so an Activity never falls to the plain Context branch.
            if (isActivity) {
                ((Activity) actOrFragment).startActivityForResult(intent, requestCode);
            } else if (actOrFragment instanceof Fragment) {
                ((Fragment) actOrFragment).startActivityForResult(intent, requestCode);
            } else if (actOrFragment instanceof Context) {
                ((Context) actOrFragment).startActivity(intent);
            }

        }

        /**
         * When bit 2 of mask is set, the caller's categoryId is replaced by null before
         * delegating, so the screen opens in create mode.
         */
        public static void start(AddCategoryActivity.Companion companion, Context context, Long categoryId, int mask, Object marker) {
            if ((mask & 2) != 0) {
                categoryId = (Long) null;
            }

            companion.start(context, categoryId);
        }

        /**
         * Same pattern, with bit 4 of mask clearing categoryId before delegating to
         * startForResult.
         */
        public static void startForResult(Companion companion, Object actOrFragment, int requestCode, Long categoryId, int mask, Object marker) {
            if ((mask & 4) != 0) {
                categoryId = (Long) null;
            }

            companion.startForResult(actOrFragment, requestCode, categoryId);
        }
    }

    /**
     * The static accessors below give the inner listener classes access to this activity's private
     * fields.
     */
    public static final Integer getDefaultPayType(AddCategoryActivity activity) {
        return activity.defaultPayType;
    }

    public static final void setDefaultPayType(AddCategoryActivity activity, Integer defaultPayType) {
        activity.defaultPayType = defaultPayType;
    }

    /**
     * Returns the mContext from BaseActivity, which the listeners use for dialogs, screen size and
     * color lookups.
     */
    public static final Context getActivityContext(AddCategoryActivity activity) {
        return activity.mContext;
    }

    public static final Long getPayAccountId(AddCategoryActivity activity) {
        return activity.payAccountId;
    }

    public static final void setPayAccountId(AddCategoryActivity activity, Long payAccountId) {
        activity.payAccountId = payAccountId;
    }

    public static final String getIconName(AddCategoryActivity activity) {
        return activity.iconName;
    }

    public static final void setIconName(AddCategoryActivity activity, String iconName) {
        activity.iconName = iconName;
    }

    /**
     * Null until setupBottomSheet runs; the icon and layout listeners read it through here.
     */
    public static final MultipleNestedScrollBottomSheetBehavior getBottomSheetBehavior(AddCategoryActivity activity) {
        return activity.bottomSheetBehavior;
    }

    public static final boolean isSheetPositioned(AddCategoryActivity activity) {
        return activity.sheetPositioned;
    }

    public static final void setSheetPositioned(AddCategoryActivity activity, boolean sheetPositioned) {
        activity.sheetPositioned = sheetPositioned;
    }

    /**
     * Returns the current color, which the shade listener compares with -1 to pick the text colors
     * and the overwrite dialog writes into the existing category.
     */
    public static final int getSelectedColor(AddCategoryActivity activity) {
        return activity.selectedColor;
    }

    public static final void setSelectedColor(AddCategoryActivity activity, int selectedColor) {
        activity.selectedColor = selectedColor;
    }
}
