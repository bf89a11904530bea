/*
 * Holds one icon source string plus a selection flag for an icon list item; the single-argument
 * constructor leaves the item unselected because the field starts false.
 */
package com.velneria.accountbook.model;

import app.ui.SerializableEntity;

public class CategoryListDrawableModel extends SerializableEntity {

    private boolean isSelected = false;
    private String iconSrc;

    public CategoryListDrawableModel(boolean isSelected, String iconSrc) {
        this.isSelected = isSelected;
        this.iconSrc = iconSrc;
    }

    public CategoryListDrawableModel(String iconSrc) {
        this.iconSrc = iconSrc;
    }

    public String getIconSrc() {
        return iconSrc;
    }

    public boolean isSelected(){
        return isSelected;
    }
    public void setSelected(boolean selected){
        isSelected = selected;
    }

    /**
     * Overwrites the same iconSrc field that getIconSrc returns; the class keeps no separate id.
     */
    public void setrId(String iconSrc) {
        this.iconSrc = iconSrc;
    }
}
