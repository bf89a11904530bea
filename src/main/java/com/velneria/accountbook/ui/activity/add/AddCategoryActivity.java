/*
 * Runs the screen for creating or editing a spending category, collecting a name, a color from two
 * linked pickers, an icon from a bottom-sheet picker, a default pay type and a default pay
 * account. onDataReady sets up the pickers, then loads the category whose id came in the intent: a
 * found category is bound into the views and fields, otherwise the next serial number is computed.
 * Picker and dialog listeners update the shared fields selectedColor, iconSrc, defPayType and
 * defPayAccountId. saveCategory validates those fields and writes a Category through
 * AccountRepository, or asks before overwriting a same-named category. On a write it posts a
 * CategoryChangedEvent, returns the new id as the activity result and finishes.
 */
package com.velneria.accountbook.ui.activity.add;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.ui.BaseActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.CategoryListDrawableModel;
import com.velneria.accountbook.model.DatabaseEntity.Category;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;
import com.velneria.accountbook.ui.dialog.PayAccountPickerSheet;
import com.velneria.accountbook.ui.fragment.AddRecordFragment;
import com.velneria.accountbook.ui.fragment.PickerIconFragment;
import com.velneria.behavior.MultipleNestedScrollBottomSheetBehavior;

import com.velneria.accountbook.event.CategoryChangedEvent;
import com.velneria.accountbook.event.EventBus;

import app.util.ImageLoader;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;

import app.repository.AccountRepository;

import app.util.ThemeColors;

import app.util.ActivityUtil;
import app.util.ScreenHelper;
import app.core.ToastHelper;

import uz.shift.colorpicker.LineColorPicker;

/**
 * The fields below are filled by bindCategory when editing and by the picker listeners, and are
 * read together when saving.
 */
public final class AddCategoryActivity extends BaseActivity {
   /**
    * Shared entry point for the start helpers; its constructor is private, so this is the only
    * instance.
    */
   public static final AddCategoryActivity.Companion companion = new AddCategoryActivity.Companion();
   private MultipleNestedScrollBottomSheetBehavior<?> behavior;
   private Long categoryId;
   /**
    * Sentinel meaning no color chosen yet; it stays in place until bindCategory or a color picker
    * listener assigns a real color, and saveCategory refuses to save while it remains.
    */
   private int selectedColor = Integer.MAX_VALUE;
   /**
    * A new category starts with the picker's default icon path, so the icon check in saveCategory
    * passes even if the user never opens the icon sheet.
    */
   private String iconSrc = PickerIconFragment.Companion.getDefaultIconPath();
   /**
    * For a new category this becomes the current category count plus one; when editing it keeps
    * the stored value.
    */
   private int serialNumber;
   /**
    * Null means no default account, which is also what the undefined item in the account sheet
    * stores.
    */
   private Long defPayAccountId;
   private Integer defPayType;
   /**
    * Set once the peek height has been computed, so later layout passes leave it alone.
    */
   private boolean sheetHeightSet;
   /**
    * Maps view ids to views already looked up, in insertion order.
    */
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   /**
    * Returns a cached view or looks it up once and caches it; a null result is not cached, so an
    * id that is missing is searched again on every call.
    */
   public View findCachedView(int id) {
      Map<Integer, View> viewCache = this.viewCache;
      View view = viewCache.get(id);
      if(view == null) {
         view = this.findViewById(id);
         if(view != null) {
            viewCache.put(id, view);
         }
      }

      return view;
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
      ((EditText)this.findCachedView(R.id.category_name)).setError(null);
      return super.dispatchTouchEvent(ev);
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_add_category;
   }

   @Override
   protected int getMenuResId() {
      return R.menu.add_category;
   }

   @Override
   public void onClick(View v) {
      super.onClick(v);
      // A null view gives a null id, which matches none of the branches below.
      Integer id = v != null ? v.getId() : null;

      // The icon clicks toggle the icon sheet, the pay-type text opens a three-item dialog, and
      // the pay-account text opens the account sheet.
      if(id == null || id.intValue() != R.id.category_icon) {
         if(id == null || id.intValue() != R.id.tv_def_pay_type) {
            if(id != null && id.intValue() == R.id.tv_def_pay_account) {
               // An account sheet already attached under this tag, for example one restored with
               // the screen, is reused instead of creating a second one.
               PayAccountPickerSheet sheet = (PayAccountPickerSheet)this.getSupportFragmentManager().findFragmentByTag(AddRecordFragment.class.getSimpleName());
               if(sheet == null) {
                  sheet = new PayAccountPickerSheet();
                  sheet.setListener(this.payAccountListener());
                  sheet.setShowCustomItem(true);
                  sheet.setShowEmptyItem(true);
                  sheet.setShowUndefinedItem(true);
               }

               // Skipping show for a sheet that is already added avoids adding the same fragment
               // twice.
               if(!sheet.isAdded()) {
                  sheet.show(this.getSupportFragmentManager(), AddRecordFragment.class.getSimpleName());
               }
            }
         } else {
            final AddCategoryActivity activity = this;
            // Item order fixes the meaning of the index in onPayTypeSelected: 0 clears the
            // default, 1 picks income, 2 picks pay.
            String[] items = new String[]{this.getString(R.string.KeepAAccount), this.getString(R.string.income), this.getString(R.string.pay)};
            new AlertDialog.Builder(this.getAppContext())
                    .setItems(items, (dialog, which) -> onPayTypeSelected(activity, dialog, which))
                    .show();
         }
      } else {
         // Toggle the icon picker sheet between hidden and collapsed
         if(this.behavior.getState() == 5) {
            this.behavior.setState(4);
         } else {
            this.behavior.setState(5);
         }
      }

   }

   /**
    * Also given to a sheet restored with the screen, which comes back without a listener.
    */
   private PayAccountPickerSheet.OnPayAccountSelectedListener payAccountListener() {
      // Selecting the add action only opens AddPayAccountActivity and changes nothing here; any
      // other item updates the stored id and the label.
      return new PayAccountPickerSheet.OnPayAccountSelectedListener() {
         @Override
         public void onPayAccountSelected(PayAccount payAccount, int position) {
            Long accountId = null;
            if(PayAccount.isSheetAddAction(payAccount)) {
               AddPayAccountActivity.Companion.start(AddCategoryActivity.getActivityContext(AddCategoryActivity.this), null);
            } else {
               // The undefined item keeps accountId null, but its name is still shown as the
               // label.
               if(!PayAccount.isUndefinedPayAccount(payAccount)) {
                  accountId = payAccount.getId();
               }

               AddCategoryActivity.setDefPayAccountId(AddCategoryActivity.this, accountId);
               ((TextView)AddCategoryActivity.this.findCachedView(R.id.tv_def_pay_account)).setText(payAccount.getName());
            }

         }
      };
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Save runs first and the menu event is still passed on to the base class.
      if(item.getItemId() == R.id.save) {
         this.saveCategory();
      }

      return super.onOptionsItemSelected(item);
   }

   @Override
   protected void onDataReady() {
      super.onDataReady();
      this.setToolbarTitleRes(R.string.add_new_category);
      this.setupColorPickers();
      // getLong returns 0 when the extras exist but lack the key, so the lookup receives 0 in that
      // case and null only when there are no extras at all.
      BaseBundle bundle = this.getIntentExtras();
      Long id;
      if(bundle != null) {
         id = Long.valueOf(bundle.getLong("categoryId"));
      } else {
         id = null;
      }

      AccountRepository.InstanceProvider provider = AccountRepository.provider;
      // A null category means this is a new one, so the fields keep their defaults.
      Category category = provider.getInstance().getCategory(id);
      if(category != null) {
         Toolbar toolbar = this.getToolbar();
         if(toolbar != null) {
            toolbar.setTitle(R.string.update_category);
         }

         this.bindCategory(category);
      } else {
         this.serialNumber = provider.getInstance().getCategoryCount() + 1;
      }

      // This runs after bindCategory because the icon picker takes iconSrc as its path prefix, and
      // it must assign behavior before the icon click listener below can toggle the sheet.
      this.showIconPicker();
      ((ImageView)this.findCachedView(R.id.category_icon)).setOnClickListener(this);
      ((TextView)this.findCachedView(R.id.tv_def_pay_type)).setOnClickListener(this);
      ((TextView)this.findCachedView(R.id.tv_def_pay_account)).setOnClickListener(this);
      // A restored account sheet has no listener, so the new activity attaches its own to it here.
      PayAccountPickerSheet restoredSheet = (PayAccountPickerSheet)this.getSupportFragmentManager().findFragmentByTag(AddRecordFragment.class.getSimpleName());
      if(restoredSheet != null) {
         restoredSheet.setListener(this.payAccountListener());
      }
   }

   /**
    * Copies the stored category into the fields and views, including its id, so that a later save
    * writes back to this category.
    */
   private final void bindCategory(Category category) {
      this.categoryId = category.getCategoryId();
      Number categoryColor = category.getCategoryColor();
      this.selectedColor = categoryColor.intValue();
      this.iconSrc = category.getCategoryIcon();
      this.serialNumber = category.getSerialNumber();
      this.defPayAccountId = category.getDefPayAccountId();
      Integer payType = category.getDefPayType();
      // A null stored pay type leaves defPayType null and the label at its layout default.
      if(payType != null) {
         this.defPayType = payType;
         if(payType.intValue() == 1) {
            ((TextView)this.findCachedView(R.id.tv_def_pay_type)).setText(this.getString(R.string.income));
         } else if(payType.intValue() == 0) {
            ((TextView)this.findCachedView(R.id.tv_def_pay_type)).setText(this.getString(R.string.pay));
         }
      }

      // A null or unknown account id leaves the account label unchanged.
      PayAccount account = AccountRepository.provider.getInstance().getPayAccount(this.defPayAccountId);
      if(account != null) {
         ((TextView)this.findCachedView(R.id.tv_def_pay_account)).setText(account.getName());
      }

      ((EditText)this.findCachedView(R.id.category_name)).setText(category.getCategoryName());
      ((EditText)this.findCachedView(R.id.category_name)).setSelection(((EditText)this.findCachedView(R.id.category_name)).getText().length());
      ((LinearLayout)this.findCachedView(R.id.ll_preview)).setBackgroundColor(this.selectedColor);
      // -1 is opaque white as an ARGB int, so a white preview gets the light-background text
      // colors and any other color gets the dark-background ones.
      if(this.selectedColor == -1) {
         ((EditText)this.findCachedView(R.id.category_name)).setTextColor(ContextCompat.getColor(this.getAppContext(), R.color.text_primary));
         ((EditText)this.findCachedView(R.id.category_name)).setHintTextColor(ContextCompat.getColor(this.getAppContext(), R.color.text_disable_or_hint));
      } else {
         ((EditText)this.findCachedView(R.id.category_name)).setTextColor(ContextCompat.getColor(this.getAppContext(), R.color.text_primary_dark));
         ((EditText)this.findCachedView(R.id.category_name)).setHintTextColor(ContextCompat.getColor(this.getAppContext(), R.color.text_disable_or_hint_dark));
      }

      ImageLoader.with(this).load(this.iconSrc).into((ImageView)this.findCachedView(R.id.category_icon));

      // Select the primary color and shade matching the stored category color
      int[] colors = ((LineColorPicker)this.findCachedView(R.id.color_picker1)).getColors();
      // Finds the primary whose shade set contains the stored color; if the color is itself a
      // primary, that primary is selected in both pickers.
      for(int primaryColor : colors) {
         if(primaryColor != this.selectedColor) {
            int[] shades = ThemeColors.getColorSet(this.getBaseContext(), primaryColor);
            for(int shade : shades) {
               if(shade == this.selectedColor) {
                  ((LineColorPicker)this.findCachedView(R.id.color_picker1)).setSelectedColor(primaryColor);
                  ((LineColorPicker)this.findCachedView(R.id.color_picker2)).setColors(ThemeColors.getColorSet(this.getBaseContext(), primaryColor));
                  ((LineColorPicker)this.findCachedView(R.id.color_picker2)).setSelectedColor(shade);
                  // This break leaves only the shade loop, so the scan of primaries carries on and
                  // a later primary whose set also holds the color replaces the selection.
                  break;
               }
            }
         } else {
            ((LineColorPicker)this.findCachedView(R.id.color_picker1)).setSelectedColor(primaryColor);
            ((LineColorPicker)this.findCachedView(R.id.color_picker2)).setColors(ThemeColors.getColorSet(this.getBaseContext(), primaryColor));
            ((LineColorPicker)this.findCachedView(R.id.color_picker2)).setSelectedColor(primaryColor);
            // An exact primary match ends the whole scan.
            break;
         }
      }

   }

   /**
    * Checks in this order: a non-blank name, a chosen color, a non-empty icon, and for a new
    * category whether the name is already taken; each failure shows a toast or dialog and keeps
    * the screen open.
    */
   private final synchronized void saveCategory() {
      Editable text = ((EditText)this.findCachedView(R.id.category_name)).getText();
      // isBlank is true for empty or whitespace-only text, so a name of three spaces is rejected.
      if(text == null || StringsKt.isBlank(text)) {
         ToastHelper.show(R.string.please_enter_the_category_name);
      } else if(this.selectedColor == Integer.MAX_VALUE) {
         ToastHelper.show(R.string.please_choose_the_category_color);
      } else {
         if(!TextUtils.isEmpty(this.iconSrc)) {
            String newCategoryName = ((EditText)this.findCachedView(R.id.category_name)).getText().toString().trim();
            AccountRepository.InstanceProvider provider = AccountRepository.provider;
            Category existing = provider.getInstance().getCategoryByName(newCategoryName);
            // The name check applies only when creating; when editing, the save goes ahead even if
            // another category has this name.
            if(existing != null && this.categoryId == null) {
               // A category with this name already exists: ask before overwriting it
               final AddCategoryActivity activity = this;
               new AlertDialog.Builder(this.getAppContext())
                       .setTitle(R.string.tip)
                       .setMessage(R.string.same_name_category_already_exist)
                       .setPositiveButton(android.R.string.ok, (dialog, which) -> overwriteExistingCategory(existing, newCategoryName, activity, dialog, which))
                       .setNegativeButton(android.R.string.cancel, null)
                       .show();
               // Nothing is saved here; the dialog's OK button writes the existing category, and
               // Cancel leaves the screen open for changes.
               return;
            }

            // The name is trimmed, so "  Food " is saved and looked up as "Food".
            Category category = new Category();
            category.setCategoryName(newCategoryName);
            category.setCategoryColor(this.selectedColor);
            category.setSerialNumber(this.serialNumber);
            category.setCategoryIcon(this.iconSrc);
            // The id stays null for a new category and holds the bound id when editing.
            category.setCategoryId(this.categoryId);
            category.setIsActivate(true);
            category.setDefPayAccountId(this.defPayAccountId);
            category.setDefPayType(this.defPayType);
            // The id returned here is the one handed back to the caller.
            long id = provider.getInstance().insertCategory(category);
            EventBus.post(new CategoryChangedEvent(CategoryChangedEvent.CATEGORY));
            Intent intent = new Intent().putExtra("CATEGORY_ID", id);
            // -1 is Activity.RESULT_OK; the caller reads the id from the CATEGORY_ID extra.
            this.setResult(-1, intent);
            this.finish();
            return;
         }

         ToastHelper.show(R.string.please_choose_the_category_icon);
      }
   }

   /**
    * Reuses the existing same-named category, so its id and serial number are kept while its name,
    * color, icon, defaults and active flag take the current values from the screen.
    */
   private static final void overwriteExistingCategory(Category category, String newCategoryName, AddCategoryActivity activity, DialogInterface dialog, int which) {
      category.setCategoryName(newCategoryName);
      category.setCategoryColor(activity.selectedColor);
      category.setCategoryIcon(activity.iconSrc);
      category.setIsActivate(true);
      category.setDefPayAccountId(activity.defPayAccountId);
      category.setDefPayType(activity.defPayType);
      // The values written are the activity fields as they are when OK is pressed, not when the
      // dialog was opened.
      long id = AccountRepository.provider.getInstance().insertCategory(category);
      EventBus.post(new CategoryChangedEvent(CategoryChangedEvent.CATEGORY));
      Intent intent = new Intent().putExtra("CATEGORY_ID", id);
      activity.setResult(-1, intent);
      activity.finish();
   }

   /**
    * Adds a new icon picker to the bottom sheet, binds the sheet behavior and its callbacks, and
    * sizes the sheet once the color pickers are laid out.
    */
   private final void showIconPicker() {
      PickerIconFragment fragment = new PickerIconFragment();
      // iconSrc is the bound icon when editing or the default path for a new category.
      fragment.setPathPrefix(this.iconSrc);
      fragment.setOnIconSelectedListener(new PickerIconFragment.OnIconSelectedListener() {
         @Override
         public void onIconSelected(CategoryListDrawableModel categoryListDrawableModel) {
            AddCategoryActivity activity = AddCategoryActivity.this;
            String iconSrc = categoryListDrawableModel.getIconSrc();
            AddCategoryActivity.setIconSrc(activity, iconSrc);
            ImageLoader loader = ImageLoader.with(AddCategoryActivity.this);
            String src = AddCategoryActivity.getIconSrc(AddCategoryActivity.this);
            loader.load(src).into((ImageView)AddCategoryActivity.this.findCachedView(R.id.category_icon));
            // Collapsing the sheet after a pick keeps it in reach for another choice.
            MultipleNestedScrollBottomSheetBehavior behavior = AddCategoryActivity.getBehavior(AddCategoryActivity.this);
            behavior.setState(4);
         }
      });
      // A new fragment is added on each call, so this method is meant to run once per onDataReady.
      this.getSupportFragmentManager().beginTransaction().add(R.id.bottom_sheet_content, fragment).commit();
      MultipleNestedScrollBottomSheetBehavior behavior = MultipleNestedScrollBottomSheetBehavior.from((FrameLayout)this.findCachedView(R.id.bottom_sheet));
      this.behavior = behavior;
      // The layout listener stays registered, but onColorPickerLayout does its work only on the
      // first pass.
      final AddCategoryActivity activity = this;
      ((LinearLayout)this.findCachedView(R.id.ll_color_picket)).getViewTreeObserver().addOnGlobalLayoutListener(() -> onColorPickerLayout(activity));
      this.behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
         @Override
         public void onSlide(View bottom_sheet, float slideOffset) {
         }

         @Override
         public void onStateChanged(View bottom_sheet, int newState) {
            // Every state change of the sheet, including opening and hiding, closes the soft
            // keyboard.
            ActivityUtil.hideKeyboard(AddCategoryActivity.this);
         }
      });
   }

   /**
    * The peek height is the space from the bottom of the color picker row to the bottom of the
    * screen.
    */
   private static final void onColorPickerLayout(AddCategoryActivity activity) {
      if(!activity.sheetHeightSet) {
         int[] location = new int[2];
         ((LinearLayout)activity.findCachedView(R.id.ll_color_picket)).getLocationOnScreen(location);
         // For a screen 1920 high with the row's top at 1200 and the row 300 high, the peek height
         // is 1920 - 1200 - 300 = 420.
         int screenHeight = ScreenHelper.getScreenHeight(activity.getAppContext());
         int height = ((LinearLayout)activity.findCachedView(R.id.ll_color_picket)).getHeight();
         // The sheet peeks over the space left below the color pickers
         activity.behavior.setPeekHeight(screenHeight - location[1] - height);
         // Set only after a measured pass, so the height is computed once.
         activity.sheetHeightSet = true;
      }
   }

   /**
    * Defaults are set before bindCategory runs, so an edited category's color replaces them.
    */
   private final void setupColorPickers() {
      ((LineColorPicker)this.findCachedView(R.id.color_picker1)).setColors(ThemeColors.getDefaultColors(this.getApplicationContext()));
      // Primary position 5 and shade position 2 form the default selection; the shade picker is
      // filled from the primary's current color.
      final AddCategoryActivity activity = this;
      ((LineColorPicker)this.findCachedView(R.id.color_picker1)).setOnColorChangedListener(color -> onPrimaryColorChanged(activity, color));
      ((LineColorPicker)this.findCachedView(R.id.color_picker2)).setOnColorChangedListener(color -> onShadeColorChanged(activity, color));
      ((LineColorPicker)this.findCachedView(R.id.color_picker1)).setSelectedColorPosition(5);
      ((LineColorPicker)this.findCachedView(R.id.color_picker2)).setColors(ThemeColors.getColorSet(this.getApplicationContext(), ((LineColorPicker)this.findCachedView(R.id.color_picker1)).getColor()));
      ((LineColorPicker)this.findCachedView(R.id.color_picker2)).setSelectedColorPosition(2);
   }

   /**
    * Refills the shades from the primary picker's current color, selects that primary inside its
    * own set and stores the shade picker's color as the choice.
    */
   private static final void onPrimaryColorChanged(AddCategoryActivity activity, int color) {
      ((LineColorPicker)activity.findCachedView(R.id.color_picker2)).setColors(ThemeColors.getColorSet(activity.getApplicationContext(), ((LineColorPicker)activity.findCachedView(R.id.color_picker1)).getColor()));
      ((LineColorPicker)activity.findCachedView(R.id.color_picker2)).setSelectedColor(((LineColorPicker)activity.findCachedView(R.id.color_picker1)).getColor());
      // The value comes from the shade picker, not the color argument, so it matches the shade now
      // selected.
      activity.selectedColor = ((LineColorPicker)activity.findCachedView(R.id.color_picker2)).getColor();
   }

   /**
    * Shows the chosen shade as the preview background and picks name colors that read on it.
    */
   private static final void onShadeColorChanged(AddCategoryActivity activity, int color) {
      ((LinearLayout)activity.findCachedView(R.id.ll_preview)).setBackgroundColor(color);
      activity.selectedColor = ((LineColorPicker)activity.findCachedView(R.id.color_picker2)).getColor();
      // -1 is opaque white, as in bindCategory.
      if(activity.selectedColor == -1) {
         ((EditText)activity.findCachedView(R.id.category_name)).setTextColor(ContextCompat.getColor(activity.getAppContext(), R.color.text_primary));
         ((EditText)activity.findCachedView(R.id.category_name)).setHintTextColor(ContextCompat.getColor(activity.getAppContext(), R.color.text_disable_or_hint));
      } else {
         ((EditText)activity.findCachedView(R.id.category_name)).setTextColor(ContextCompat.getColor(activity.getAppContext(), R.color.text_primary_dark));
         ((EditText)activity.findCachedView(R.id.category_name)).setHintTextColor(ContextCompat.getColor(activity.getAppContext(), R.color.text_disable_or_hint_dark));
      }

   }

   /**
    * Item 0 clears the default type, item 1 stores 1 and item 2 stores 0; the label is updated to
    * match.
    */
   private static final void onPayTypeSelected(AddCategoryActivity activity, DialogInterface dialog, int which) {
      Integer payType;
      if(which == 0) {
         ((TextView)activity.findCachedView(R.id.tv_def_pay_type)).setText(activity.getString(R.string.def_pay_type));
         payType = null;
      } else if(which == 1) {
         ((TextView)activity.findCachedView(R.id.tv_def_pay_type)).setText(activity.getString(R.string.type_out));
         payType = 1;
      } else {
         ((TextView)activity.findCachedView(R.id.tv_def_pay_type)).setText(activity.getString(R.string.type_in));
         payType = 0;
      }

      activity.defPayType = payType;
   }

   /**
    * Static accessors let the inner listener classes read and write the private fields.
    */
   public static final MultipleNestedScrollBottomSheetBehavior getBehavior(AddCategoryActivity activity) {
      return activity.behavior;
   }

   public static final Context getActivityContext(AddCategoryActivity activity) {
      return activity.getAppContext();
   }

   public static final String getIconSrc(AddCategoryActivity activity) {
      return activity.iconSrc;
   }

   public static final void setDefPayAccountId(AddCategoryActivity activity, Long defPayAccountId) {
      activity.defPayAccountId = defPayAccountId;
   }

   public static final void setIconSrc(AddCategoryActivity activity, String iconSrc) {
      activity.iconSrc = iconSrc;
   }

   /**
    * Launch helpers; a categoryId puts the screen in edit mode and no id means a new category.
    */
   public static final class Companion {
      private Companion() {
      }

      /**
       * Bit 2 of mask drops the given id, so the screen opens for a new category; marker is not
       * read.
       */
      public static void startActivity2Default(AddCategoryActivity.Companion companion, Context context, Long categoryId, int mask, Object marker) {
         companion.startActivity2(context, (mask & 2) != 0 ? null : categoryId);
      }

      /**
       * Bit 4 of mask drops the given id; marker is not read.
       */
      public static void startActivityForResult2Default(AddCategoryActivity.Companion companion, Object actOrFragment, int requestCode, Long categoryId, int mask, Object marker) {
         companion.startActivityForResult2(actOrFragment, requestCode, (mask & 4) != 0 ? null : categoryId);
      }

      /**
       * Starts the screen with no result; the id is added only when non-null.
       */
      public final void startActivity2(Context context, Long categoryId) {
			Intent intent = new Intent(context, AddCategoryActivity.class);
			if(categoryId != null) {
				intent.putExtra("categoryId", categoryId.longValue());
			}

			context.startActivity(intent);
      }

      /**
       * Starts the screen for a result from an activity or fragment; a plain Context gets a normal
       * start with no result, and anything else throws IllegalArgumentException.
       */
      public final void startActivityForResult2(Object actOrFragment, int requestCode, Long categoryId) {
			// Activity is checked first because an Activity is also a Context, which the later
			// branches would otherwise catch.
			boolean isActivity = actOrFragment instanceof Activity;
			Intent intent;
			if(isActivity) {
				intent = new Intent((Context)actOrFragment, AddCategoryActivity.class);
			} else if(actOrFragment instanceof Fragment) {
				intent = new Intent(((Fragment)actOrFragment).getContext(), AddCategoryActivity.class);
			} else {
				// Reached only for objects that are neither Activity nor Fragment.
				if(!(actOrFragment instanceof Context)) {
					throw new IllegalArgumentException("actOrFragment 必须为Activity 或者 Fragment");
				}

				intent = new Intent((Context)actOrFragment, AddCategoryActivity.class);
			}

			if(categoryId != null) {
				intent.putExtra("categoryId", categoryId.longValue());
			}

			// requestCode is used only by the activity and fragment paths.
			if(isActivity) {
				((Activity)actOrFragment).startActivityForResult(intent, requestCode);
			} else if(actOrFragment instanceof Fragment) {
				((Fragment)actOrFragment).startActivityForResult(intent, requestCode);
			} else if(actOrFragment instanceof Context) {
				((Context)actOrFragment).startActivity(intent);
			}
      }
   }
}
