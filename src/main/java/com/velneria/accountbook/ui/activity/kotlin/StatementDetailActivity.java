/*
 * Shows one statement summary: a header with direction, date range, share, count and total, above
 * a paged list of its records. initView reads the summary and two flags from the extras that
 * Starter writes, fills the header, then requests the first page. A callback registered with the
 * adapter asks for each following page. Every load shares pageIndex, which counts the pages
 * received. A RefreshEvent rebuilds the summary and re-fetches all loaded records in one request
 * of pageIndex × 20. Loads are scoped to ON_DESTROY, and errors go to the toast handlers.
 */
package com.velneria.accountbook.ui.activity.kotlin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseActivity;
import com.velneria.accountbook.data.AccountRepository;
import com.velneria.accountbook.event.EventBusHelper;
import com.velneria.accountbook.event.RefreshEvent;
import com.velneria.accountbook.model.Record;
import com.velneria.accountbook.model.StatementListItem;
import com.velneria.accountbook.ui.adapter.CategoryNoteAdapter;
import com.velneria.accountbook.util.LogUtil;
import com.velneria.accountbook.util.MoneyFormatter;
import com.velneria.accountbook.util.ToastUtil;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.uber.autodispose.c_2;
import com.uber.autodispose.o;
import com.uber.autodispose.s;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.c.f;
import io.reactivex.g_2;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class StatementDetailActivity extends BaseActivity {

   /**
    * Adapter for the records list; it is built in the constructor, so it exists before initView
    * attaches it to the list.
    */
   private final CategoryNoteAdapter adapter;
   /**
    * Passed to every repository query; defaults to true and is overridden by the "all" extra. When
    * it is false, initView builds a tip Snackbar.
    */
   private boolean showAll;
   /**
    * Chooses the by-category query in reloadModel and is also passed to loadStatements; defaults
    * to true.
    */
   private boolean showByCategory;
   /**
    * Number of 20-record pages received so far; only a non-append load resets it to 0.
    */
   private int pageIndex;
   /**
    * Summary being shown; it is set from the extras and later replaced or patched by reloadModel.
    */
   private StatementListItem model;
   /**
    * Created lazily by findCachedView; maps view ids to the views found for them.
    */
   private HashMap viewCache;
   /**
    * The single Starter used to open this screen.
    */
   public static final StatementDetailActivity.Starter companion = new StatementDetailActivity.Starter((b.e.b.g)null);

   /**
    * Static accessor that lets the anonymous callbacks reach the adapter.
    */
   public static final CategoryNoteAdapter getAdapter(StatementDetailActivity activity) {
      return activity.adapter;
   }

   /**
    * Requests 20 records for the current summary. Repository pages start at 1, so pageIndex+1 is
    * the next page: a fresh load resets pageIndex to 0 and asks for page 1, and after two
    * successful pages an append asks for page 3.
    */
   private final void loadPage(final boolean loadMore) {
      if(!loadMore) {
         this.pageIndex = 0;
      }

      AccountRepository repository = AccountRepository.Companion.getInstance();
      StatementListItem item = this.model;
      // mask 32 leaves the sixth argument at its default value
      o proxy = (o)AccountRepository.loadStatements$default(repository, item, this.showByCategory, this.showAll, this.pageIndex + 1, 20, false, 32, null).a(AndroidSchedulers.mainThread()).b(io.reactivex.i.a_2.b()).a((g_2)c_2.a((s)AndroidLifecycleScopeProvider.from((LifecycleOwner)this, Lifecycle.Event.ON_DESTROY)));
      // pageIndex advances only in this success callback, so a failed load leaves it unchanged and
      // the same page is requested again next time.
      proxy.a((f)(new f<List<? extends Record>>() {
         @Override
         public final void a(List<? extends Record> it) {
            // A fresh load passes the records to the adapter's List overload and calls b(0) on the
            // list; an append uses the Collection overload instead.
            if(!loadMore) {
               StatementDetailActivity.getAdapter(StatementDetailActivity.this).a((List<Record>)it);
               ((RecyclerView)StatementDetailActivity.this.findCachedView(R.id.list)).b(0);
            } else {
               StatementDetailActivity.getAdapter(StatementDetailActivity.this).a((Collection)it);
            }

            // A page shorter than the requested 20 leads to k(), a full page to l(). With exactly
            // 40 records, the third request returns 0 records and only then reaches k().
            if(it.size() < 20) {
               StatementDetailActivity.getAdapter(StatementDetailActivity.this).k();
            } else {
               StatementDetailActivity.getAdapter(StatementDetailActivity.this).l();
            }

            StatementDetailActivity activity = StatementDetailActivity.this;
            activity.pageIndex = activity.pageIndex + 1;
         }
      }), (f)LoadErrorHandler.INSTANCE);
   }

   /**
    * Fills the header from model alone, so model must be set first. Any type other than 1 is shown
    * as income in the in colour. The ratio is scaled before formatting, so 0.25 is formatted as 25
    * and "%" is appended.
    */
   @SuppressLint({"SetTextI18n"})
   private final void updateViews() {
      int colorId;
      AppCompatTextView appCompatView;
      TextView textView;
      if(this.model.getType() == 1) {
         textView = (TextView)this.findCachedView(R.id.type);
         textView.setText(this.getString(R.string.out));
         appCompatView = (AppCompatTextView)this.findCachedView(R.id.total_money);
         colorId = R.color.outTextColor;
         appCompatView.setTextColor(androidx.core.content.a_2.c(this.context, colorId));
      } else {
         textView = (TextView)this.findCachedView(R.id.type);
         textView.setText(this.getString(R.string.in));
         appCompatView = (AppCompatTextView)this.findCachedView(R.id.total_money);
         colorId = R.color.inTextColor;
         appCompatView.setTextColor(androidx.core.content.a_2.c(this.context, colorId));
      }

      // The period reads as dateFrom, the localized "to" word and dateTo, separated by single
      // spaces.
      textView = (TextView)this.findCachedView(R.id.time_period);
      StringBuilder builder = new StringBuilder();
      builder = builder.append(this.model.getDateFrom()).append(' ').append(this.getString(R.string.to)).append(' ');
      textView.setText(builder.append(this.model.getDateTo()).toString());
      appCompatView = (AppCompatTextView)this.findCachedView(R.id.tv_percentage);
      builder = new StringBuilder();
      appCompatView.setText(builder.append(MoneyFormatter.format(this.model.getRatio() * 100)).append("%").toString());
      appCompatView = (AppCompatTextView)this.findCachedView(R.id.tv_count);
      appCompatView.setText(String.valueOf(this.model.getCount()));
      appCompatView = (AppCompatTextView)this.findCachedView(R.id.total_money);
      appCompatView.setText(MoneyFormatter.format(this.model.getMoney()));
      // Logs the whole model after each header refresh.
      LogUtil.log(this.model.toString());
   }

   public static final void setPageIndex(StatementDetailActivity activity, int pageIndex) {
      activity.pageIndex = pageIndex;
   }

   /**
    * Static bridge that lets the adapter callback in initView call the private loadPage.
    */
   public static final void requestPage(StatementDetailActivity activity, boolean loadMore) {
      activity.loadPage(loadMore);
   }

   public static final int getPageIndex(StatementDetailActivity activity) {
      return activity.pageIndex;
   }

   /**
    * Re-reads the summary for the same date range, type and category after the data changes. The
    * category is wrapped in parentheses, so "Food" is sent as "(Food)", and showByCategory picks
    * which query runs. If no row comes back, the old model is kept, its records are re-queried and
    * its count is set to 0.
    */
   private final void reloadModel() {
      List items;
      if(this.showByCategory) {
         AccountRepository repository = AccountRepository.Companion.getInstance();
         String dateFrom = this.model.getDateFrom();
         String dateTo = this.model.getDateTo();
         int type = this.model.getType();
         boolean showAll = this.showAll;
         StringBuilder builder = new StringBuilder().append('(');
         items = AccountRepository.queryStatementsByCategory$default(repository, dateFrom, dateTo, type, showAll, builder.append(this.model.getCategory()).append(')').toString(), false, 32, null);
      } else {
         AccountRepository repository = AccountRepository.Companion.getInstance();
         String dateFrom = this.model.getDateFrom();
         String dateTo = this.model.getDateTo();
         int type = this.model.getType();
         boolean showAll = this.showAll;
         StringBuilder builder = new StringBuilder().append('(');
         items = AccountRepository.queryStatements$default(repository, dateFrom, dateTo, type, showAll, builder.append(this.model.getCategory()).append(')').toString(), false, 32, null);
      }

      if(items.isEmpty()) {
         StatementListItem item = this.model;
         AccountRepository repository = AccountRepository.Companion.getInstance();
         String dateFrom = this.model.getDateFrom();
         String dateTo = this.model.getDateTo();
         item.setRecords(repository.queryItem(dateFrom, dateTo, this.model.getType(), this.showAll, this.showByCategory, this.model.getCategory()));
         // Ratio here is the statement's share, which is nothing once no summary row is left.
         this.model.setRatio(0f);
         this.model.setCount(0L);
      } else {
         // Only the first returned row is used as the new model.
         this.model = (StatementListItem)items.get(0);
      }

      // The header is redrawn in both branches.
      this.updateViews();
   }

   /**
    * Returns a view by id and caches it after the first lookup. A null result is stored too, but
    * because the map still returns null for it, findViewById runs again on the next call.
    */
   public View findCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(id));
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   /**
    * After the base setup, calls b(0) on the list and expands the app bar with animation.
    */
   @Override
   protected void setupToolbar(Toolbar toolbar) {
      super.setupToolbar(toolbar);
      ((RecyclerView)this.findCachedView(R.id.list)).b(0);
      ((AppBarLayout)this.findCachedView(R.id.app_bar)).setExpanded(true, true);
   }

   @Override
   public int getLayoutId() {
      return R.layout.activity_statement_detail;
   }

   /**
    * Registers for events and reads the extras Starter writes. If the extras or a key are missing,
    * the constructor defaults of true stay in place.
    */
   @Override
   protected void initView() {
      super.initView();
      EventBusHelper.register(this);
      this.setToolbarTitle(R.string.statement_detail);
      Bundle bundle = this.extras;
      this.showByCategory = bundle != null ? bundle.getBoolean("showByCategory", this.showByCategory) : this.showByCategory;
      bundle = this.extras;
      this.showAll = bundle != null ? bundle.getBoolean("all", this.showAll) : this.showAll;
      bundle = this.extras;
      StatementListItem item = (StatementListItem)(bundle != null ? bundle.get("model") : null);
      // Without a model, the screen shows a toast and finishes before any list setup, so the code
      // after this check can rely on model being non-null.
      if(item == null) {
         ToastUtil.show(R.string.this_item_not_exist);
         this.finish();
         return;
      }

      this.model = item;
      RecyclerView list = (RecyclerView)this.findCachedView(R.id.list);
      list.setLayoutManager(new LinearLayoutManager(this.context));
      // The callback registered with the list requests the next page through requestPage(true).
      this.adapter.a(new com.a.a.a.a.b_2.d_2() {
         @Override
         public final void a() {
            StatementDetailActivity.requestPage(StatementDetailActivity.this, true);
         }
      }, (RecyclerView)this.findCachedView(R.id.list));
      this.adapter.a(R.layout.empty_universal, (RecyclerView)this.findCachedView(R.id.list));
      list = (RecyclerView)this.findCachedView(R.id.list);
      list.setAdapter(this.adapter);
      // The header is drawn from the passed summary before any records arrive.
      this.updateViews();
      // The statement_except_budget_tip Snackbar is built only when showAll is false; its OK
      // action uses the do-nothing listener.
      if(!this.showAll) {
         Snackbar.make(this.findCachedView(R.id.list), R.string.statement_except_budget_tip, 0).setAction(android.R.string.ok, NoOpClickListener.INSTANCE).e();
      }

      // First fresh load, for page 1.
      this.loadPage(false);
   }

   /**
    * Handles a RefreshEvent. It rebuilds the header synchronously, then re-fetches every loaded
    * record as page 1 with a size of pageIndex × 20, which is 60 after three pages. This keeps the
    * list's length without changing pageIndex.
    */
   public final void onEventMainThread(RefreshEvent event) {
      this.reloadModel();
      AccountRepository repository = AccountRepository.Companion.getInstance();
      StatementListItem item = this.model;
      o proxy = (o)AccountRepository.loadStatements$default(repository, item, this.showByCategory, this.showAll, 1, this.pageIndex * 20, false, 32, null).a(AndroidSchedulers.mainThread()).b(io.reactivex.i.a_2.b()).a((g_2)c_2.a((s)AndroidLifecycleScopeProvider.from((LifecycleOwner)this, Lifecycle.Event.ON_DESTROY)));
      proxy.a((f)(new f<List<? extends Record>>() {
         @Override
         public final void a(List<? extends Record> it) {
            // pageIndex is left unchanged here, because the pages it counts are the ones just
            // re-fetched.
            StatementDetailActivity.getAdapter(StatementDetailActivity.this).a((List<Record>)it);
            if(it.size() < 20) {
               StatementDetailActivity.getAdapter(StatementDetailActivity.this).k();
            } else {
               StatementDetailActivity.getAdapter(StatementDetailActivity.this).l();
            }

         }
      }), (f)EventErrorHandler.INSTANCE);
   }

   /**
    * Both flags default to true, and initView may override them from the extras.
    */
   public StatementDetailActivity() {
      this.showByCategory = true;
      this.showAll = true;
      this.adapter = new CategoryNoteAdapter();
   }

   /**
    * Launch helper: stores the summary and both flags under the keys initView reads, then starts
    * the activity from the given context.
    */
   public static final class Starter {
      public final void start(Context context, StatementListItem statementListItem, boolean showByCategory, boolean showAll) {
         Intent intent = new Intent(context, StatementDetailActivity.class);
         intent.putExtra("model", (Parcelable)statementListItem);
         intent.putExtra("showByCategory", showByCategory);
         intent.putExtra("all", showAll);
         context.startActivity(intent);
      }

      private Starter() {
      }

      /**
       * Ignores its parameter and only delegates to the private constructor.
       */
      public Starter(b.e.b.g constructorMarker) {
         this();
      }
   }
}
