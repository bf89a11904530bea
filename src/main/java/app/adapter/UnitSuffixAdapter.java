/*
 * Fills rows with string values, appending a year, month or day suffix chosen by unitType.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.widget.BaseArrayAdapter;

import com.velneria.accountbook.R;

public final class UnitSuffixAdapter extends BaseArrayAdapter<String> {

    private final int unitType;

    public UnitSuffixAdapter(int unitType) {
        super(R.layout.item_unit_suffix);
        this.unitType = unitType;
    }

    @Override
    protected void bindView(int position, @NonNull String bean, @NonNull View convertView) {
        // unitType 1, 2 and 3 append 年, 月 and 日; any other value leaves the text as it is, and
        // only the local string changes, not the stored item.
        switch (unitType) {
            case 1:
                bean += "年";
                break;
            case 2:
                bean += "月";
                break;
            case 3:
                bean += "日";
                break;
        }
        ((TextView) convertView).setText(bean);
    }
}
