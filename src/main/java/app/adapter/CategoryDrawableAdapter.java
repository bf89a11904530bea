package app.adapter;

import app.util.ImageLoader;

import com.velneria.accountbook.R;
import com.velneria.accountbook.model.CategoryListDrawableModel;

import f2.b_2;
import f2.c_2;

public class CategoryDrawableAdapter extends b_2<CategoryListDrawableModel, c_2> {

    /**
     * -1 means no item is selected.
     */
    private int selectedPosition;

    public CategoryDrawableAdapter(){
        super(R.layout.item_add_category);
        selectedPosition = -1;
    }

    @Override
    protected void R(c_2 helper, CategoryListDrawableModel item) {
        // The text label is always hidden, so only the icon and the selection mark show.
        helper.W(R.id.iv_select , item.isSelected())
                .W(R.id.et_text , false);
        ImageLoader.from(helper.S(R.id.iv_image))
                .load(item.getIconSrc())
                .into(helper.S(R.id.iv_image));
    }

    public void clearSelection(){
        if (C == null) return;
        for (CategoryListDrawableModel categoryListDrawableModel : C) {
            categoryListDrawableModel.setSelected(false);
        }
        j();
    }


    public void selectItem(int position) {
        if (C == null) return;
        // Picking the current item again does nothing. Otherwise the new item is marked and the
        // previous one cleared, keeping at most one selected.
        if (position != selectedPosition) {
            C.get(position).setSelected(true);
            k(position);
            if (selectedPosition != -1) {
                C.get(selectedPosition).setSelected(false);
                k(selectedPosition);
            }
            selectedPosition = position;
        }
    }
}
