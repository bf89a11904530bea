package app.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import lihb.library.wheelview.WheelView;

/**
 * Rows of a wheel from a list: each row inflates the item layout and the subclass binds its item.
 */
public abstract class BaseArrayAdapter<T> extends WheelView.WheelViewAdapter {

    private final int itemLayoutId;
    private List<T> data = new ArrayList<>();

    public BaseArrayAdapter(@LayoutRes int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    /** Replaces the items; notifyDataSetChanged() shows them. */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        bindView(position, data.get(position), view);
        return view;
    }

    protected abstract void bindView(int position, @NonNull T bean, @NonNull View convertView);
}
