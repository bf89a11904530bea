package app.adapter;

import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.Theme;

import f2.b_2;
import f2.c_2;

import app.util.ThemeManager;

/**
 * 应用主题的适配器类
 */
public final class ThemeAdapter extends b_2<Theme, c_2> {


    public ThemeAdapter() {
        super(R.layout.item_theme);
    }

    @Override
    protected void R(@NonNull final c_2 helper, @NonNull Theme item) {
        // Every row sets both the in-use and the not-in-use colour, label and selected state. A
        // recycled row therefore never keeps a stale "current" mark.
        final boolean isUse = ThemeManager.getCurrentThemeId() == item.getThemeId();
        final int color = item.getColor();
        helper.V(R.id.cv_theme_image, color)
                .Z(R.id.tv_name, item.getName())
                .Q(R.id.theme_btn_select)
                .a0(R.id.theme_btn_select, ContextCompat.getColor(this.z, isUse ? R.color.colorThemeInUse : R.color.black_87a))
                .Y(R.id.theme_btn_select, isUse ? R.string.currentInUse : R.string.useThis);
        Button btnSelect = helper.S(R.id.theme_btn_select);
        btnSelect.setSelected(isUse);
    }

}
