/*
 * Shows the update log as a scrolling list: buildLogList creates the items in code, and
 * initContent hands them to an UpdateLogAdapter on the RecyclerView. initContent uses the
 * recyclerView field set in initViews, so initViews must run before it or setAdapter is called on
 * null.
 */
package com.velneria.accountbook.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseActivity;
import com.velneria.accountbook.model.UpdateLogItem;
import com.velneria.accountbook.ui.adapter.UpdateLogAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新日志
 */

public class UpdateLogActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private UpdateLogAdapter adapter;

    /**
     * Returns a new list on each call; the heading item is added before its entry so the list
     * shows it first.
     */
    private List<UpdateLogItem> buildLogList(){
        //新建日志列表
        List<UpdateLogItem> list= new ArrayList<>();
        //日志标题
        UpdateLogItem item1 = new UpdateLogItem(true,"v1.0");
        //版本更新日志
        UpdateLogItem item2 = new UpdateLogItem("增加分类管理");

        list.add(item1);
        list.add(item2);

        return list;
    }
    @Override
    protected void initViews() {
        super.initViews();
        recyclerView=(RecyclerView) findViewById(R.id.listRecordLog);
    }

    @Override
    protected void initContent() {
        super.initContent();
        setPageTitle(R.string.update_log);//标题
        adapter=new UpdateLogAdapter(buildLogList());
        recyclerView.setAdapter(adapter);
        // LinearLayoutManager stacks rows vertically by default; without a layout manager
        // RecyclerView shows no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_record;
    }
}
