/*
 * Lists the records of one category over a date range, grouped by day under per-day total headers.
 * initData reads the range, the direction type and a StatementModel from the extras, fills the
 * summary header, then hands buildStatementItems' output to a StatementAdapter.
 * buildStatementItems runs a distinct-date query, and for each date adds a header item carrying
 * that day's sum followed by one item per record. The activity registers for RecordChangedEvent
 * and, when one arrives, offers to close instead of rebuilding the list.
 */
package com.velneria.accountbook.ui.activity;

import android.database.Cursor;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseActivity;
import com.velneria.accountbook.event.EventBusUtil;
import com.velneria.accountbook.event.RecordChangedEvent;
import com.velneria.accountbook.model.StatementModel;
import com.velneria.accountbook.model.entity.Record;
import com.velneria.accountbook.model.StatementItem;
import com.velneria.accountbook.ui.adapter.StatementAdapter;
import com.velneria.accountbook.util.DateUtil;
import com.velneria.accountbook.util.DataManager;
import com.velneria.accountbook.util.MoneyFormat;
import com.velneria.accountbook.util.greenDAO.RecordDao;

import java.util.ArrayList;
import java.util.List;

import org.a.a.d.i;

/**
 * desc：流水详情界面
 */
public class StatementDetailActivity extends BaseActivity {
    /**
     * Category id from the StatementModel; used in both the date query and the per-day filters.
     */
    private long itemId;
    private String startDate;
    private String endDate;
    /**
     * 1 selects outgoing records (OUT_OR_IN = 1); any other value selects incoming (OUT_OR_IN =
     * 0).
     */
    private  int type;
    private float percentage;
    private int subType;
    private String categoryName;
    private double totalMoney;
    private TextView timePeriodView;
    private TextView percentageView;
    private TextView categoryNameView;
    private TextView totalMoneyView;
    private TextView typeView;
    private RecyclerView recordList;

    /**
     * Result order is newest date first, and each date's header item comes before that date's
     * records.
     */
    private List<StatementItem> buildStatementItems() {
        List<StatementItem> statementItemList = new ArrayList<>();
        // The category clause is left ending inside an open quote after itemId; the type branch
        // below starts with the closing quote, so the two pieces must be joined in this order.
        String statementItemWhere = "\"" + RecordDao.Properties.Date.e + "\" >= \"" + escapeQuotes(startDate)
                + "\" and \"" + RecordDao.Properties.Date.e + "\" <= \"" + escapeQuotes(endDate) + "\" and \"" + RecordDao.Properties.CategoryId.e + "\" = \"" + itemId;
        String order = " order by \"" + RecordDao.Properties.Date.e + "\" Desc";
        Cursor cursor;
        i queryWhere;
        if (type == 1) {
            statementItemWhere = statementItemWhere + "\" and \"OUT_OR_IN\" =1";
            queryWhere = RecordDao.Properties.OutOrIn.a(1);
        } else {
            statementItemWhere = statementItemWhere + "\" and \"OUT_OR_IN\" =0";
            queryWhere = RecordDao.Properties.OutOrIn.a(0);
        }
        // The order clause is appended last so it follows every filter in the final where text.
        statementItemWhere = statementItemWhere + order;
        //查询在指定时间内的所有不同的日期
        cursor = DataManager.query("distinct  " + RecordDao.Properties.Date.e, "RECORD", statementItemWhere);
        RecordDao recordDao = DataManager.getRecordDao();
        while (cursor.moveToNext()) {
            String date = cursor.getString(0);
            List<Record> recordList = recordDao.g().a(RecordDao.Properties.Date
                    .a(date), new i[0]).a(RecordDao.Properties.CategoryId.a(itemId), new i[0]).a(queryWhere, new i[0]).b(RecordDao.Properties.CreateTime).c();
            // Per-day filter passed to the sum query: same date and category as the records listed
            // under this header.
            String statementDayItemWhere = "and \"" + RecordDao.Properties.Date.e + "\" = \"" + escapeQuotes(date) + "\"" + "and \"" + RecordDao.Properties.CategoryId.e + "\" = \"" + itemId + "\"";
            //计算指定时间内的某类账目的总金额
            if (type == 1) {
                // For outgoing totals the day sum goes in the fourth slot with EMPTY_MONEY in the
                // third; the incoming branch swaps the two slots.
                double dayTotalMoney = readDayTotal(DataManager.queryFirst("sum(\"money\")", "RECORD", "\"OUT_OR_IN\" =1", new String[]{statementDayItemWhere}));
                statementItemList.add(new StatementItem(true, date, StatementItem.EMPTY_MONEY, dayTotalMoney));
            } else {
                double dayTotalMoney = readDayTotal(DataManager.queryFirst("sum(\"money\")", "RECORD", "\"OUT_OR_IN\" =0", new String[]{statementDayItemWhere}));
                statementItemList.add(new StatementItem(true, date, dayTotalMoney, StatementItem.EMPTY_MONEY));

            }
            for (Record record : recordList) {
                StatementItem statementItem = new StatementItem(record);
                statementItemList.add(statementItem);
            }

        }
        // Only the distinct-date cursor is closed here; each sum cursor is closed inside
        // readDayTotal.
        cursor.close();

        return statementItemList;
    }

    /** The day total in the first cell of a one-row sum query; the cursor is closed after. */
    private static double readDayTotal(Cursor cursor) {
        try {
            return cursor.getDouble(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Doubles any double quote so a date value cannot end the quoted literal early; e.g. a"b
     * becomes a""b. Null passes through unchanged.
     */
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("\"", "\"\"");
    }
    @Override
    protected void initViews() {
        super.initViews();
        timePeriodView = (TextView) findViewById(R.id.time_period);
        percentageView = (TextView) findViewById(R.id.percentage);
        categoryNameView = (TextView) findViewById(R.id.category_name);
        totalMoneyView = (TextView) findViewById(R.id.total_money);
        typeView = (TextView) findViewById(R.id.type);
        recordList = (RecyclerView) findViewById(R.id.list);
    }

    @Override
    protected void initData() {
        super.initData();
        EventBusUtil.register(this);
        setTitleRes(R.string.statement_detail);
        if (extras != null) {
            // The start date is read under the key "starDate"; both ends default to today when
            // missing.
            startDate = extras.getString("starDate", DateUtil.today());
            endDate = extras.getString("endDate", DateUtil.today());
            // Defaults to 1, the outgoing direction.
            type = extras.getInt("type",1);
            StatementModel model=(StatementModel)extras.get("model");
            if (model != null) {
                itemId=model.getId();
                percentage=model.getPercentage();
                totalMoney= model.getMoney();
                categoryName=model.getName();
                subType=model.getType();

            } else {
                // Without a model the screen shows a notice and finishes.
                Toast.makeText(context, R.string.this_item_not_exist, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(context, R.string.this_item_not_exist, Toast.LENGTH_SHORT).show();
            finish();
        }
        if (type == 1) {
            typeView.setText(getString(R.string.out));
            totalMoneyView.setTextColor(android.support.v4.content.a_2.c(context, R.color.outTextColor));
        } else {
            typeView.setText(getString(R.string.in));
            totalMoneyView.setTextColor(android.support.v4.content.a_2.c(context, R.color.inTextColor));
        }
        timePeriodView.setText(startDate + getString(R.string.to) + endDate);
        // The model stores a fraction, so 0.25 is shown as the formatted 25 followed by "%".
        percentageView.setText(MoneyFormat.format(percentage * 100) + "%");
        categoryNameView.setText(categoryName);
        totalMoneyView.setText(MoneyFormat.format(totalMoney));
        recordList.setLayoutManager(new LinearLayoutManager(context));
        // The list is built once here; later record changes are handled by onEventMainThread, not
        // by a rebuild.
        recordList.setAdapter(new StatementAdapter(buildStatementItems()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_statement_detail;
    }

    /**
     * Receives the RecordChangedEvent subscribed to in initData and shows a prompt whose go-back
     * action finishes this screen, since the list shown here is not reloaded.
     */
    public void onEventMainThread(RecordChangedEvent event) {
        Snackbar.a(recordList, R.string.record_change_back_to_refrsh, -2).a(R.string.go_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).b();
    }
}
