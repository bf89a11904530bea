/*
 * Shows a grid of category icons from CategoryListDrawableModel items and keeps at most one of
 * them marked as selected. selectItem and clearSelection change each model's selected flag, record
 * the position in selectedPosition and ask the list to redraw, so that convert can show the check
 * mark for the flagged item.
 */
package app.adapter;

import android.widget.ImageView;

import app.util.ImageLoader;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.CategoryListDrawableModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CategoryDrawableAdapter extends BaseQuickAdapter<CategoryListDrawableModel, BaseViewHolder> {

    /**
     * Index of the selected item, or -1 when none is selected; selectItem reads it to find the
     * item it must unmark.
     */
    private int selectedPosition;

    public CategoryDrawableAdapter(){
        super(R.layout.item_add_category);
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryListDrawableModel item) {
        // setGone shows the check mark only for a selected item and always hides the text field,
        // which this icon-only grid does not fill.
        helper.setGone(R.id.iv_select , item.isSelected())
                .setGone(R.id.et_text , false);
        ImageLoader.from(helper.getView(R.id.iv_image))
                .load(item.getIconSrc())
                .into((ImageView) helper.getView(R.id.iv_image));
    }

    public void clearSelection(){
        if (mData == null) return;
        for (CategoryListDrawableModel categoryListDrawableModel : mData) {
            categoryListDrawableModel.setSelected(false);
        }
        selectedPosition = -1;
        notifyDataSetChanged();
    }


    public void selectItem(int position) {
        if (mData == null) return;
        // Selecting the position that is already selected does nothing, so the item stays selected
        // instead of toggling off.
        if (position != selectedPosition) {
            mData.get(position).setSelected(true);
            notifyItemChanged(position);
            if (selectedPosition != -1) {
                mData.get(selectedPosition).setSelected(false);
                notifyItemChanged(selectedPosition);
            }
            selectedPosition = position;
        }
    }
}
