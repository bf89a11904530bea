/*
 * Builder-style export options: start and end times as strings, a charset, one of the TYPE_
 * constants, and optionally a chosen list of categories. Every setter returns this, so calls chain
 * from newInstant. The category getters derive their results from the stored Category list.
 */
package com.velneria.accountbook.model;

import com.velneria.accountbook.model.DatabaseEntity.Category;

import java.util.ArrayList;
import java.util.List;

import app.ui.BaseRecord;

public class ExportInfo extends BaseRecord {

    /**
     * Values for exportType; the field defaults to 0, which is TYPE_ALL, when setExportType is
     * never called.
     */
    public final static int TYPE_ALL = 0;

    public final static int TYPE_ONLY_IN = 1;

    public final static int TYPE_ONLY_OUT = 2;

    private String starStrTime;
    private String endStrTime;
    private String charset;
    private int exportType;
    private boolean isSpecifiedCategories;
    private List<Category> categories;
    @Deprecated
    private boolean isSeparate;
    @Deprecated
    private boolean includeStatement;

    public static ExportInfo newInstant(){
        return new ExportInfo();
    }

    public List<Category> getCategories() {
        // When categories is null, the returned list is a new empty one that is not stored, so
        // adding to it changes nothing here.
        return categories == null ? new ArrayList<>() : categories;
    }

    /**
     * Keeps list order and copies null ids as they are.
     */
    public List<Long> getCategoryIds() {
        if (categories == null) {
            return new ArrayList<>();
        }
        List<Long> ids = new ArrayList<>();
        for (Category category : categories) {
            ids.add(category.getCategoryId());
        }
        return ids;
    }

    /**
     * Unlike the two getters above, this reads categories with no null fallback, so setCategories
     * must have been given a list first. Example: ids 3 and 7 build "3,7," and the trailing comma
     * is cut to give "3,7"; an empty list yields "".
     */
    public String getCategoryIdsString(){
        StringBuilder idsBuilder = new StringBuilder();
        for (Category category : categories) {
            idsBuilder.append(category.getCategoryId()).append(",");
        }
        if (idsBuilder.length() > 0){
            return idsBuilder.substring(0,idsBuilder.length() - 1);
        }else {
            return String.valueOf(idsBuilder);
        }
    }


    public String getCharset() {
        return charset;
    }

    public String getEndStrTime() {
        return endStrTime;
    }

    public int getExportType() {
        return exportType;
    }

    public String getStarStrTime() {
        return starStrTime;
    }

    @Deprecated
    public boolean isIncludeStatement() {
        return includeStatement;
    }

    @Deprecated
    public boolean isSeparate() {
        return isSeparate;
    }

    public boolean isSpecifiedCategories() {
        return isSpecifiedCategories;
    }

    public ExportInfo setCategories(List<Category> categories) {
        this.categories = categories;
        return this;
    }

    public ExportInfo setCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public ExportInfo setEndStrTime(String endStrTime) {
        this.endStrTime = endStrTime;
        return this;
    }

    public ExportInfo setExportType(int exportType) {
        this.exportType = exportType;
        return this;
    }

    @Deprecated
    public ExportInfo setIncludeStatement(boolean includeStatement) {
        this.includeStatement = includeStatement;
        return this;
    }

    @Deprecated
    public ExportInfo setSeparate(boolean separate) {
        isSeparate = separate;
        return this;
    }

    public ExportInfo setSpecifiedCategories(boolean specifiedCategories) {
        isSpecifiedCategories = specifiedCategories;
        return this;
    }

    public ExportInfo setStarStrTime(String starStrTime) {
        this.starStrTime = starStrTime;
        return this;
    }
}
