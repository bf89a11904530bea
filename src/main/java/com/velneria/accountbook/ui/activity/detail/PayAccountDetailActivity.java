/*
 * Shows one payment account: its name, balance, hidden and inclusive flags, and a paged list of
 * its balance change notes, with actions to add, edit, open or delete entries and to delete the
 * account. onDataReady reads the account id from the intent extras, wires the list adapter and its
 * listeners, starts the account and balance observers, and loads the first page. The pageIndex
 * field is shared by paging, the table-change reload and the scroll-to-top logic. The account,
 * name and balance fields are filled by LiveData observers and read by the title, checkbox and
 * delete code.
 */
package com.velneria.accountbook.ui.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velneria.accountbook.ui.adapter.BalanceChangeNoteAdapter;
import app.ui.BaseActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.BalanceChangeNote;
import com.velneria.accountbook.model.DatabaseEntity.PayAccount;
import com.velneria.accountbook.ui.activity.add.AddPayAccountActivity;
import com.velneria.accountbook.ui.activity.add.AddRecordAndTransferAccountActivity;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import com.velneria.accountbook.event.BalanceChangedEvent;
import com.velneria.accountbook.event.RecordChangedEvent;
import com.velneria.accountbook.event.EventBus;

import com.uber.autodispose.FlowableSubscribeProxy;

import app.util.MoneyFormatter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import app.repository.AccountRepository;

import app.core.Logger;
import app.core.ToastHelper;

/**
 * Acts as the listener for both checkboxes. The floating add button's taps arrive through onClick.
 */
public final class PayAccountDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
  /**
   * Companion and launcher refer to the same single Launcher instance, so callers may use either
   * name.
   */
  public static final Launcher Companion = new Launcher();
  public static final Launcher launcher = Companion;
  /**
   * Intent extra key that must match between Launcher.start and onDataReady.
   */
  private static final String EXTRA_ACCOUNT_ID = "payAccountId";
  private final BalanceChangeNoteAdapter adapter = new BalanceChangeNoteAdapter();
  /**
   * Both this and balanceText are filled asynchronously by the observers and may still be null
   * when updateTitle concatenates them.
   */
  private String accountName;
  private String balanceText;

  private PayAccount account;
  /**
   * Count of non-empty pages loaded so far. The next incremental load requests page pageIndex + 1,
   * and the table reload requests pageIndex * 30 rows.
   */
  private int pageIndex;
  /**
   * Flag flipped only at the two scroll extremes of the app bar, and passed to updateTitle to
   * choose between the name alone and name plus balance.
   */
  private boolean collapsed;

  /**
   * Stays 0 until onDataReady runs, so observers and loads must not start before it is set.
   */
  private long payAccountId;

  /**
   * Keyed by view id. Only non-null lookups are stored, so a missing view is searched for again on
   * every call.
   */
  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  /**
   * The confirmation text includes the record count when the account has records, for example "3"
   * when three records reference it.
   */
  private void showDeleteDialog() {
    final long count = AccountRepository.instanceProvider.getInstance().countRecordsOfPayAccount(payAccountId);
    String deleteTip;
    if (count > 0) {
      deleteTip = getString(R.string.delete_pay_account_tip_with_count, count);
    } else {
      deleteTip = getString(R.string.delete_account_tip);
    }
    new AlertDialog.Builder(getAppContext())
        .setTitle(R.string.notice)
        .setMessage(deleteTip)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok, (di, which) -> {
          // Removes records, then balance notes, then the account itself inside one transaction,
          // so a failure leaves none of the three partly deleted. The event, toast and finish run
          // inside the same block after the deletes.
          AccountRepository.instanceProvider.getInstance().runTransaction(() -> {
            AccountRepository.instanceProvider.getInstance().deleteRecords(payAccountId);
            AccountRepository.instanceProvider.getInstance().deleteBalanceChangeNotesByPayAccountId(payAccountId);
            AccountRepository.instanceProvider.getInstance().deletePayAccountById(payAccountId);

            EventBus.post(new BalanceChangedEvent(BalanceChangedEvent.ACCOUNT_DELETED));

            ToastHelper.show(R.string.delete_done);

            finish();
            return Unit.INSTANCE;
          });
        })
        .show();
  }

  /**
   * Passing false restarts from page one and replaces the list; passing true fetches the next page
   * and appends it. It is called with true only from the adapter's load-more callback.
   */
  private void loadRecords(final boolean append) {
    if (!append) {
      pageIndex = 0;
    }
    // Page numbers are 1-based with 30 rows each: after two non-empty pages pageIndex is 2, so
    // this asks for page 3 (rows 61 to 90). The subscription is dropped at ON_DESTROY.
    AccountRepository.instanceProvider.getInstance().observeBalanceChangeNotePage(payAccountId, pageIndex + 1, 30)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .as(com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        .subscribe(notes -> {
              // An empty page leaves pageIndex unchanged, so a later load-more asks for the same
              // page again.
              if (!notes.isEmpty()) {
                pageIndex++;
              }
              if (append) {
                adapter.addData(notes);
              } else {
                adapter.setNewData(notes);
              }
              // An empty result tells the adapter there is nothing more to load. Otherwise it
              // re-enables the load-more trigger.
              if (notes.isEmpty()) {
                adapter.loadMoreEnd();
              } else {
                adapter.loadMoreComplete();
              }
            }
            , throwable -> {
              // On error the adapter shows its load-failed state, from which the user can retry
              // the same page.
              throwable.printStackTrace();
              adapter.loadMoreFail();
            });
  }

  private void initObservers() {
    ((CollapsingToolbarLayout) findCachedViewById(R.id.toolbar_layout)).setTitleEnabled(false);

    ((AppBarLayout) findCachedViewById(R.id.app_bar)).addOnOffsetChangedListener((app, offset) -> {
      // Acts only at the two extremes. With offset 0 and the flag clear, the flag is set and the
      // title shows the name alone. With the bar fully scrolled and the flag set, it is cleared
      // and the title shows name plus balance. Intermediate offsets and repeat hits return without
      // changes.
      boolean collapse;
      if (offset == 0) {
        if (collapsed) {
          return;
        }
        collapse = true;
      } else if (Math.abs(offset) >= app.getTotalScrollRange()) {
        if (collapsed) {
          collapse = false;
        } else {
          return;
        }
      } else {
        return;
      }
      collapsed = collapse;
      updateTitle(collapse);

    });

    /*
     * 账户信息
     * */
    AccountRepository.instanceProvider.getInstance().observePayAccount(payAccountId).observe(this, account -> {
      // The account may be null, for example after deletion, so each field below is read through a
      // null check.
      PayAccountDetailActivity.this.account = account;
      accountName = account != null ? account.getName() : null;
      setToolbarTitle(accountName);
      Boolean hidden = PayAccountDetailActivity.this.account != null ? PayAccountDetailActivity.this.account.getHidden() : null;
      ((CheckBox) findCachedViewById(R.id.cb_hidden)).setChecked(hidden != null && hidden);
      Boolean inclusive = PayAccountDetailActivity.this.account != null ? PayAccountDetailActivity.this.account.getInclusive() : null;
      ((CheckBox) findCachedViewById(R.id.cb_inclusive)).setChecked(inclusive == null || inclusive);
      updateTitle(collapsed);
    });

    /*
     * 余额
     * */
    AccountRepository.instanceProvider.getInstance().observeAccountBalance(payAccountId).observe(this, balance -> {
      // The emitted balance value is ignored. The displayed text comes from a separate synchronous
      // getBalance call for the same account.
      PayAccountDetailActivity.this.balanceText = MoneyFormatter.formatMoney(AccountRepository.instanceProvider.getInstance().getBalance(payAccountId));
      ((TextView) findCachedViewById(R.id.tv_all_balance)).setText(balanceText);
      updateTitle(collapsed);
    });
  }

  /**
   * Notes backed by a record open the record detail screen. Notes without a record open the
   * balance change detail by note id.
   */
  private void openNoteDetail(BalanceChangeNote note) {
    if (note.getRecordId() != null) {
      // the mask argument marks which parameters keep their default values
      RecordDetailsActivity.companion.startWithDefaults(RecordDetailsActivity.companion, getAppContext(), note.getRecordId(), null, 4, null);
    } else {
      BalanceChangeDetailActivity.Companion.launch(getAppContext(), note.getId());
    }
  }

  /**
   * Record-backed notes are edited through their record. Other notes open the transfer editor with
   * the note itself, or show the deleted-account toast when the paired account checks fail.
   */
  private void editNote(BalanceChangeNote note) {
    if (note.getRecordId() != null) {
      AddRecordAndTransferAccountActivity.startWithRecordId(getAppContext(), note.getRecordId());
    } else {
      // Looked up before the id checks, so the repository receives the id even when it is null.
      PayAccount account = AccountRepository.instanceProvider.getInstance().getPayAccount(note.getOtherPayAccountId());
      if (note.getOtherPayAccountId() == null || note.getOtherPayAccountId() == null || note.getOtherPayAccountId() != -1) {
        if (account != null || note.getOtherPayAccountId() != null) {
          AddRecordAndTransferAccountActivity.startWithNote(getAppContext(), note);
        } else {
          ToastHelper.show(R.string.this_account_deleted);
        }
      } else {
        ToastHelper.show(R.string.this_account_deleted);
      }
    }
  }

  /**
   * Reads the cached name and balance text, so it is called again whenever either observer updates
   * them.
   */
  private void updateTitle(boolean collapse) {
    setToolbarTitle(collapse ? accountName : accountName + "(" + balanceText + ")");
  }

  /**
   * Looks up each view once per id and then serves it from viewCache.
   */
  public View findCachedViewById(int id) {
    Map<Integer, View> cache = viewCache;
    View view = cache.get(id);
    if (view == null) {
      view = findViewById(id);
      if (view != null) {
        cache.put(id, view);
      }
    }
    return view;
  }

  @Override
  public void onToolbarReady() {
    super.onToolbarReady();
    ((AppBarLayout) findCachedViewById(R.id.app_bar)).setExpanded(true, true);
    // Once more than two pages are loaded the list jumps to the top; with fewer rows it animates
    // the scroll.
    if (pageIndex > 2) {
      ((RecyclerView) findCachedViewById(R.id.list)).scrollToPosition(0);
    } else {
      ((RecyclerView) findCachedViewById(R.id.list)).smoothScrollToPosition(0);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_pay_account_detail;
  }

  @Override
  protected int getMenuResId() {
    return R.menu.activity_pay_account_detail;
  }

  /**
   * Changes only the in-memory account. The whole account is then saved below, and a balance event
   * is posted.
   */
  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
    switch (compoundButton.getId()) {
      case R.id.cb_hidden:
        if (account != null) {
          account.setHidden(checked);
        }
        break;
      case R.id.cb_inclusive:
        if (account != null) {
          account.setInclusive(checked);
        }
        break;
      default:
        break;
    }
    // Skipped while the account observer has not yet delivered an account, so a toggle then is
    // neither saved nor broadcast.
    if (account != null) {
      AccountRepository.instanceProvider.getInstance().insertPayAccount(account);
      EventBus.post(new BalanceChangedEvent());
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (v == null) {
      return;
    }
    switch (v.getId()) {
      case R.id.fab_add_record:
        // The scale-up animation starts from the center of the tapped button.
        ActivityOptionsCompat options = ActivityOptionsCompat
            .makeScaleUpAnimation(v, v.getWidth() / 2, v.getHeight() / 2, 0, 0);
        AddRecordAndTransferAccountActivity.start(getAppContext(), null, null, options);
        break;
      default:
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.delete:
        showDeleteDialog();
        break;
      case R.id.edit:
        AddPayAccountActivity.launcher.start(getAppContext(), payAccountId);
        break;
      default:
    }
    // The superclass still sees every item, including delete and edit, after they are handled
    // here.
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onDataReady() {
    super.onDataReady();
    final BaseBundle bundle = getIntentExtras();
    // Without an extras bundle the id keeps its current value. With a bundle lacking the key it
    // becomes 1.
    payAccountId = bundle != null ? bundle.getLong(EXTRA_ACCOUNT_ID, 1L) : payAccountId;

    ((RecyclerView) findCachedViewById(R.id.list)).setLayoutManager(new LinearLayoutManager(getAppContext()));

    /*
     * 记录点击
     * */
    adapter.setOnItemClickListener((quickAdapter, view, position) -> {
      // A null item, for example an out-of-range position, is ignored.
      BalanceChangeNote note = adapter.getItem(position);
      if (note == null) {
        return;
      }
      openNoteDetail(note);
    });

    /*
     * 记录长按
     * */
    adapter.setOnItemLongClickListener((quickAdapter, view, position) -> {
      BalanceChangeNote note = (BalanceChangeNote) quickAdapter.getItem(position);
      if (note == null) {
        return false;
      }
      new AlertDialog.Builder(getAppContext())
          .setItems(new String[]{getAppContext().getString(R.string.delete), getAppContext().getString(R.string.detail), getAppContext().getString(R.string.update)}, (di, which) -> {
            switch (which) {
              case 0:
                AccountRepository.instanceProvider.getInstance().runTransaction(() -> {
                  // A record-backed note is deleted with its record, and the record and balance
                  // events notify other screens.
                  if (note.getRecordId() != null) {
                    AccountRepository.instanceProvider.getInstance().deleteBalanceChangeNotesByRecordId(note.getRecordId());
                    AccountRepository.instanceProvider.getInstance().removeRecordsById(note.getRecordId());
                    EventBus.post(new RecordChangedEvent());
                    EventBus.post(new BalanceChangedEvent());
                  } else {
                    // A note without a record is deleted along with the note stored as its other
                    // half, and its row is removed from the adapter directly.
                    AccountRepository.instanceProvider.getInstance().deleteBalanceChangeNotesOfRecord(note.getId());
                    AccountRepository.instanceProvider.getInstance().deleteBalanceChangeNotesOfRecord(note.getOtherBalanceChangeNoteId());
                    quickAdapter.remove(position);
                  }
                  return Unit.INSTANCE;
                });
                break;
              case 1:
                openNoteDetail(note);
                break;
              case 2:
                editNote(note);
                break;
              default:
            }
          })
          .show();
      return true;
    });

    // Infinite scroll calls loadRecords(true) as the user reaches the end of the list.
    adapter.setOnLoadMoreListener(() -> {
      loadRecords(true);
    }, (RecyclerView) findCachedViewById(R.id.list));
    adapter.setEmptyView(R.layout.empty_universal, (RecyclerView) findCachedViewById(R.id.list));
    ((RecyclerView) findCachedViewById(R.id.list)).setAdapter(adapter);

    // Must run after payAccountId is assigned, because both observers query by that id.
    initObservers();

    // Any change to the BALANCE_CHANGE_NOTE table reloads every page loaded so far in one request
    // from page 1, sized pageIndex * 30. After three pages that is one request for 90 rows, so the
    // list keeps its length. Before the first page arrives it reloads one page.
    AccountRepository.instanceProvider.getInstance().observeTables("BALANCE_CHANGE_NOTE").observe(this, set -> {
      Logger.debug(pageIndex + " 30 " + pageIndex * 30);

      // reload every page that has been loaded so far
      FlowableSubscribeProxy<List<BalanceChangeNote>> single = AccountRepository.instanceProvider.getInstance().observeBalanceChangeNotePage(payAccountId, 1, Math.max(pageIndex, 1) * 30)
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .as(com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(PayAccountDetailActivity.this, Lifecycle.Event.ON_DESTROY)));
      single.subscribe(notes -> {
        adapter.setNewData(notes);
        if (notes.isEmpty()) {
          adapter.loadMoreEnd();
        } else {
          adapter.loadMoreComplete();
        }
      }, throwable -> {
        throwable.printStackTrace();
        adapter.loadMoreFail();
      });
    });
    // Resets pageIndex to 0 and loads page one, which replaces whatever the table reload has
    // shown.
    loadRecords(false);

    ((CheckBox) findCachedViewById(R.id.cb_hidden)).setOnCheckedChangeListener(this);
    ((CheckBox) findCachedViewById(R.id.cb_inclusive)).setOnCheckedChangeListener(this);

    ((FloatingActionButton) findCachedViewById(R.id.fab_add_record)).setOnClickListener(this);
    ((FloatingActionButton) findCachedViewById(R.id.fab_add_record)).setOnLongClickListener(v -> {
      // Same as a tap except the second argument is 1 instead of null.
      ActivityOptionsCompat options = ActivityOptionsCompat
          .makeScaleUpAnimation(v, v.getWidth() / 2, v.getHeight() / 2, 0, 0);
      AddRecordAndTransferAccountActivity.start(getAppContext(), null, 1, options);
      return true;
    });
  }

  /**
   * The private constructor means only the static instance above exists.
   */
  public final static class Launcher {
    private Launcher() {
    }

    /**
     * Puts the id under EXTRA_ACCOUNT_ID, the key onDataReady reads it back from.
     */
    public final void start(Context context, long payAccountId) {
      Intent intent = new Intent(context, PayAccountDetailActivity.class);
      intent.putExtra(EXTRA_ACCOUNT_ID, payAccountId);
      context.startActivity(intent);
    }
  }


}
