/*
 * Lists categories with icon and name, supports drag reordering through its base class, and tracks
 * which categories are selected. selectItem works in one of two modes set by selectionMode: 0
 * allows a single selected item, and any other value toggles items independently.
 * getSelectedCategories collects the flagged items, and convert draws the check mark and greys out
 * categories that are not activated.
 */
package app.adapter;

import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader;

import androidx.core.content.ContextCompat;

import app.util.ThemeManager;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.DatabaseEntity.Category;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectAdapter extends BaseItemDraggableAdapter<Category, BaseViewHolder> {

    /**
     * 0 means single selection; any other value means multiple selection.
     */
    private int selectionMode;
    /**
     * Position of the last item changed by selectItem, or -1 before any change; in single mode it
     * names the item to unmark when another one is picked.
     */
    private int lastSelectedPosition;

    public CategorySelectAdapter() {
        super(R.layout.item_add_category, null);
        selectionMode = 0;
        lastSelectedPosition = -1;
    }

    /**
     * @return 返回true代表被选中,false代表被取消选中
     */
    public boolean selectItem(int position) {
        if (mData == null || position >= mData.size() || position < 0)
            return false;
        Category category = mData.get(position);
        if (selectionMode != 0) {
            category.setSelect(!category.isSelect());
            notifyItemChanged(position);
            lastSelectedPosition = position;
            return category.isSelect();
        } else if (position != lastSelectedPosition || !category.isSelect()) {
            mData.get(position).setSelect(true);
            notifyItemChanged(position);
            if (lastSelectedPosition != -1 && position != lastSelectedPosition) {
                mData.get(lastSelectedPosition).setSelect(false);
                notifyItemChanged(lastSelectedPosition);
            }
            lastSelectedPosition = position;
            return true;
        }
        return false;
    }

    public List<Category> getSelectedCategories() {
        List<Category> resultList = new ArrayList<>();
        for (Category category : mData) {
            if (category.isSelect())
                resultList.add(category);
        }
        return resultList;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        // Flags are cleared only once something has been selected, and lastSelectedPosition keeps
        // its value; the caller must refresh the list for the cleared check marks to disappear.
        if (mData == null || lastSelectedPosition == -1) return;
        for (Category category : mData) {
            category.setSelect(false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Category item) {
        helper.setGone(R.id.iv_select, item.isSelect())
                .setText(R.id.et_text, item.getCategoryName());

        ImageView iv_image = helper.getView(R.id.iv_image);
        ImageLoader.from(iv_image)
                .load(item.getCategoryIcon())
                .into(iv_image);
        TextView et_page_text = helper.getView(R.id.et_text);
        int color;
        // Inactive categories get the black_a54 tint on both icon and name; active ones remove any
        // filter a recycled view may still carry and use the theme's primary text color.
        if (item.getIsActivate()) {
            iv_image.clearColorFilter();
            color = ThemeManager.resolveThemeAttr(mContext, android.R.attr.textColorPrimary);
        } else {
            color = ContextCompat.getColor(mContext, R.color.black_a54);
                iv_image.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        et_page_text.setTextColor(color);
    }

}
