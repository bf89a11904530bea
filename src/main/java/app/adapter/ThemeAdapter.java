/*
 * Shows the available themes, each with a color swatch, a name and a select button whose label and
 * color tell whether that theme is the current one.
 */
package app.adapter;

import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.Theme;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.util.ThemeManager;

/**
 * 应用主题的适配器类
 */
public final class ThemeAdapter extends BaseQuickAdapter<Theme, BaseViewHolder> {


    public ThemeAdapter() {
        super(R.layout.item_theme);
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder helper, @NonNull Theme item) {
        final boolean isUse = ThemeManager.getCurrentThemeId() == item.getThemeId();
        final int color = item.getColor();
        // The select button is registered as a child click, so the adapter's item-child click
        // listener receives its taps.
        helper.setBackgroundRes(R.id.cv_theme_image, color)
                .setText(R.id.tv_name, item.getName())
                .addOnClickListener(R.id.theme_btn_select)
                .setTextColor(R.id.theme_btn_select, ContextCompat.getColor(this.mContext, isUse ? R.color.colorThemeInUse : R.color.black_87a))
                .setText(R.id.theme_btn_select, isUse ? R.string.currentInUse : R.string.useThis);
        Button btnSelect = helper.getView(R.id.theme_btn_select);
        // The selected state mirrors isUse, so state-dependent drawables on the button can mark
        // the active theme.
        btnSelect.setSelected(isUse);
    }

}
