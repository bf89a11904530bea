/*
 * Immutable value: all three fields are final and set once in the constructor, so an item never
 * changes after creation. The icon is the Drawable reference that was passed in.
 */
package com.velneria.accountbook.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app that can be launched: its package, name and icon.
 */
public class PackageItem {

    private final String packageName;
    private final CharSequence label;
    private final Drawable icon;

    public PackageItem(String packageName, CharSequence label, Drawable icon) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public CharSequence getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }
}
