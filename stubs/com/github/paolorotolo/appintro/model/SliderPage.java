// Stand-in for AppIntro (the served 4.1.0 is built on the old support library with a final
// AppIntroFragment and no SliderPage, so it does not fit its callers): what one intro slide shows.
package com.github.paolorotolo.appintro.model;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.FontRes;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class SliderPage {

    /**
     * The fields are set only by the constructors and have no setters, unlike AppIntro's
     * SliderPage, whose properties can be reassigned after the page is built.
     */
    private final CharSequence title;
    private final CharSequence description;
    private final int imageDrawable;
    private final int bgColor;
    private final int titleColor;
    private final int descColor;
    private final int titleTypefaceFontRes;
    private final int descTypefaceFontRes;
    private final String titleTypeface;
    private final String descTypeface;

    public SliderPage(CharSequence title, CharSequence description, @DrawableRes int imageDrawable,
                      @ColorInt int bgColor, @ColorInt int titleColor, @ColorInt int descColor,
                      @FontRes int titleTypefaceFontRes, @FontRes int descTypefaceFontRes,
                      String titleTypeface, String descTypeface) {
        this.title = title;
        this.description = description;
        this.imageDrawable = imageDrawable;
        this.bgColor = bgColor;
        this.titleColor = titleColor;
        this.descColor = descColor;
        this.titleTypefaceFontRes = titleTypefaceFontRes;
        this.descTypefaceFontRes = descTypefaceFontRes;
        this.titleTypeface = titleTypeface;
        this.descTypeface = descTypeface;
    }

    /**
     * With Kotlin's default arguments: each bit of mask set (bit 0 for the first argument) leaves
     * that argument at its default (null text, 0 resource or colour, no typeface).
     */
    public SliderPage(CharSequence title, CharSequence description, int imageDrawable, int bgColor,
                      int titleColor, int descColor, int titleTypefaceFontRes, int descTypefaceFontRes,
                      String titleTypeface, String descTypeface, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : title, (mask & 2) != 0 ? null : description,
                (mask & 4) != 0 ? 0 : imageDrawable, (mask & 8) != 0 ? 0 : bgColor,
                (mask & 16) != 0 ? 0 : titleColor, (mask & 32) != 0 ? 0 : descColor,
                (mask & 64) != 0 ? 0 : titleTypefaceFontRes, (mask & 128) != 0 ? 0 : descTypefaceFontRes,
                (mask & 256) != 0 ? null : titleTypeface, (mask & 512) != 0 ? null : descTypeface);
    }

    public String getTitleString() {
        return title == null ? null : title.toString();
    }

    public String getDescriptionString() {
        return description == null ? null : description.toString();
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getDescColor() {
        return descColor;
    }

    public int getTitleTypefaceFontRes() {
        return titleTypefaceFontRes;
    }

    public int getDescTypefaceFontRes() {
        return descTypefaceFontRes;
    }

    public String getTitleTypeface() {
        return titleTypeface;
    }

    public String getDescTypeface() {
        return descTypeface;
    }
}
