/*
 * Shows the interface settings screen. When data is ready it fills each switch and the dark-mode
 * label from AppPreferences, then registers this activity as the checked-change and click
 * listener. Most switch changes are written straight to preferences. The transfer-on-home switch
 * first runs a repository transaction on an io thread and sets the preference on the main thread
 * only if that transaction finishes. Rows open other settings screens or a dark-mode picker, and
 * leaving the screen posts a SettingsChangedEvent.
 */
package com.velneria.accountbook.ui.activity.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;

import app.ui.BaseActivity;

import com.velneria.accountbook.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import com.velneria.accountbook.event.EventBus;
import com.velneria.accountbook.event.SettingsChangedEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import app.repository.AccountRepository;

import app.storage.AppPreferences;

public final class ActivityInterfaceSetting extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
   /**
    * Shared entry point, since Launcher's constructor is private.
    */
   public static final ActivityInterfaceSetting.Launcher launcher = new ActivityInterfaceSetting.Launcher();
   /**
    * Item texts for the dark-mode dialog. Index 0 is follow system, 1 is on and 2 is off; the
    * stored night mode and the dialog's item index both use these positions.
    */
   private final Lazy<String[]> labels;
   /**
    * Views found once by id are kept here so later lookups skip findViewById.
    */
   public Map<Integer, View> viewCache = new LinkedHashMap<>();
   // Set to false while a switch is reset in code, so its change is not handled again.
   private boolean listening = true;

   public ActivityInterfaceSetting() {
      // Built lazily because getString needs the activity's resources, which are not usable while
      // the constructor runs.
      this.labels = LazyKt.lazy(() -> new String[]{getString(R.string.follow_system), getString(R.string.on), getString(R.string.off)});
   }

   private final String[] getLabels() {
      return this.labels.getValue();
   }

   /**
    * Runs after the user confirms turning the transfer switch on; the dialog and which arguments
    * are not used.
    */
   private static final void onCheckedChanged$applyFlagAsync(ActivityInterfaceSetting activity, boolean checked, DialogInterface dialog, int which) {
      // The single emitted value only triggers the map step, which does the repository work on the
      // io scheduler.
      Observable.just(1)
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .map(it -> {
                 // Rebuilds the balance change notes inside one repository transaction. If it
                 // throws, the error is printed and the preference keeps its old value.
                 AccountRepository.Companion.getInstance().runTransaction(() -> {
                    AccountRepository.Companion.getInstance().rebuildBalanceChangeNotes();
                    return Unit.INSTANCE;
                 });
                 return true;
              })
              .observeOn(AndroidSchedulers.mainThread())
              .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
              .subscribe(result -> AppPreferences.setShowTransferOnHome(checked), Throwable::printStackTrace);
   }

   /**
    * Cancel handler: unchecks the switch the user had just turned on.
    */
   private static final void onCheckedChanged$revertSwitch(ActivityInterfaceSetting activity, CompoundButton button, DialogInterface dialog, int which) {
      // With listening false, the onCheckedChanged call caused by setChecked returns early, so no
      // second dialog or transaction starts.
      activity.listening = false;
      button.setChecked(false);
      activity.listening = true;
   }

   /**
    * The item index which selects both the label and the stored value. For example, choosing 2
    * shows "off", stores 2 and applies MODE_NIGHT_NO.
    */
   private static final void onClick$applyDarkMode(ActivityInterfaceSetting activity, DialogInterface dialog, int which) {
      ((TextView)activity.findCachedView(R.id.tv_dark_mode)).setText(activity.getLabels()[which]);
      AppPreferences.setNightMode(which);
      // Map the selected item to the matching night mode.
      AppCompatDelegate.setDefaultNightMode(which != 1 ? which != 2 ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
   }

   /**
    * Looks in viewCache first, then falls back to findViewById. Only views that are found are
    * cached; a missing id returns null and is searched for again on the next call.
    */
   public View findCachedView(int id) {
      Map<Integer, View> cache = this.viewCache;
      View view = cache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         if (view != null) {
            cache.put(id, view);
         } else {
            view = null;
         }
      }

      return view;
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_ui_setting;
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      // A null button leaves id null, so none of the branches below runs.
      Integer id;
      if (button != null) {
         id = button.getId();
      } else {
         id = null;
      }

      // These switches map one to one onto a preference and are saved at once.
      if (id != null && id == R.id.switch_colorful) {
         AppPreferences.setColorful(isChecked);
      } else if (id != null && id == R.id.switch_weekview) {
         AppPreferences.setUseWeekView(isChecked);
      } else if (id != null && id == R.id.switch_v2) {
         AppPreferences.setPickerDateDialogV2(isChecked);
      } else if (id != null && id == R.id.switch_show_pay_account) {
         AppPreferences.setShowPayAccountOnList(isChecked);
      } else if (id != null && id == R.id.switch_show_week) {
         AppPreferences.setShowWeekOnList(isChecked);
      } else if (id != null && id == R.id.switch_money_group) {
         AppPreferences.setGroupingUsed(isChecked);
      } else if (id != null && id == R.id.switch_show_exclude) {
         AppPreferences.setExcludeOnList(isChecked);
      } else if (id != null && id == R.id.switch_show_strike) {
         AppPreferences.setStrikeBalanceOnList(isChecked);
      } else if (id != null && id == R.id.switch_transfer_on_home) {
         // Skips the change made by revertSwitch, so that resetting the switch in code is not
         // treated as a user action.
         if (!this.listening) {
            return;
         }

         // Turning the switch on asks for confirmation first. Nothing is written until the
         // positive button is tapped.
         if (isChecked) {
            new AlertDialog.Builder(this.getAppContext())
                    .setTitle(R.string.tip)
                    .setMessage(R.string.confirm_switch_tip)
                    .setPositiveButton(this.getString(R.string.confirm), (dialog, which) -> onCheckedChanged$applyFlagAsync(this, isChecked, dialog, which))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> onCheckedChanged$revertSwitch(this, button, dialog, which))
                    .show();
         } else {
            // Turning it off needs no dialog. It clears records in a transaction on the io thread
            // and then stores false on the main thread, following the same dispose and error rules
            // as the on path.
            Observable.just(1)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(it -> {
                       AccountRepository.Companion.getInstance().runTransaction(() -> {
                          AccountRepository.Companion.getInstance().clearRecords();
                          return Unit.INSTANCE;
                       });
                       return true;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(result -> AppPreferences.setShowTransferOnHome(isChecked), Throwable::printStackTrace);
         }
      }
   }

   @Override
   public void onClick(View view) {
      // The base handler runs first, and then the id picks the screen or dialog to open.
      super.onClick(view);
      Integer id;
      if (view != null) {
         id = view.getId();
      } else {
         id = null;
      }

      if (id != null && id == R.id.tv_nav_setting) {
         NavSettingActivity.launcher.launch(this.getAppContext());
      } else if (id != null && id == R.id.tv_theme_setting) {
         ThemePickerActivity.companion.start(this.getAppContext());
      } else if (id != null && id == R.id.tv_statement_setting) {
         StatementSettingActivity.companion.start(this.getAppContext());
      } else if (id != null && id == R.id.ll_dark_mode) {
         // Lists the three labels; the chosen index is passed to applyDarkMode.
         new AlertDialog.Builder(this.getAppContext())
                 .setTitle(R.string.dark_mode)
                 .setItems((CharSequence[])this.getLabels(), (dialog, which) -> onClick$applyDarkMode(this, dialog, which))
                 .show();
      }
   }

   @Override
   protected void onDataReady() {
      super.onDataReady();
      // The stored night mode is used directly as an index into the labels, so it must be 0, 1 or
      // 2.
      this.setToolbarTitle(this.getString(R.string.interface_setting));
      ((TextView)this.findCachedView(R.id.tv_dark_mode)).setText(this.getLabels()[AppPreferences.getNightMode()]);
      ((Switch)this.findCachedView(R.id.switch_colorful)).setChecked(AppPreferences.isColorful());
      ((Switch)this.findCachedView(R.id.switch_weekview)).setChecked(AppPreferences.isUseWeekView());
      ((Switch)this.findCachedView(R.id.switch_v2)).setChecked(AppPreferences.isPickerDateDialogV2());
      ((Switch)this.findCachedView(R.id.switch_show_pay_account)).setChecked(AppPreferences.isShowPayAccountOnList());
      ((Switch)this.findCachedView(R.id.switch_show_week)).setChecked(AppPreferences.isShowWeekOnList());
      ((Switch)this.findCachedView(R.id.switch_transfer_on_home)).setChecked(AppPreferences.isShowTransferOnHome());
      ((Switch)this.findCachedView(R.id.switch_money_group)).setChecked(AppPreferences.isGroupingUsed());
      ((Switch)this.findCachedView(R.id.switch_show_exclude)).setChecked(AppPreferences.isExcludeOnList());
      ((Switch)this.findCachedView(R.id.switch_show_strike)).setChecked(AppPreferences.isStrikeBalanceOnList());
      ((Switch)this.findCachedView(R.id.switch_colorful)).setOnCheckedChangeListener(this);
      ((Switch)this.findCachedView(R.id.switch_weekview)).setOnCheckedChangeListener(this);
      ((Switch)this.findCachedView(R.id.switch_v2)).setOnCheckedChangeListener(this);
      ((Switch)this.findCachedView(R.id.switch_show_pay_account)).setOnCheckedChangeListener(this);
      ((Switch)this.findCachedView(R.id.switch_show_week)).setOnCheckedChangeListener(this);
      ((Switch)this.findCachedView(R.id.switch_transfer_on_home)).setOnCheckedChangeListener(this);
      ((Switch)this.findCachedView(R.id.switch_money_group)).setOnCheckedChangeListener(this);
      ((Switch)this.findCachedView(R.id.switch_show_exclude)).setOnCheckedChangeListener(this);
      ((Switch)this.findCachedView(R.id.switch_show_strike)).setOnCheckedChangeListener(this);
      ((TextView)this.findCachedView(R.id.tv_nav_setting)).setOnClickListener(this);
      ((TextView)this.findCachedView(R.id.tv_theme_setting)).setOnClickListener(this);
      ((TextView)this.findCachedView(R.id.tv_statement_setting)).setOnClickListener(this);
      ((LinearLayout)this.findCachedView(R.id.ll_dark_mode)).setOnClickListener(this);
   }

   @Override
   protected void onDestroy() {
      // Posted before the base teardown, so that other parts of the app can reload the settings
      // changed on this screen.
      EventBus.post(new SettingsChangedEvent());
      super.onDestroy();
   }

   public static final class Launcher {
      private Launcher() {
      }

      /**
       * Starts this activity with an explicit intent from the given context.
       */
      public void start(Context context) {
         context.startActivity(new Intent(context, ActivityInterfaceSetting.class));
      }
   }
}
