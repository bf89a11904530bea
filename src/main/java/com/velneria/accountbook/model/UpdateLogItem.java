package com.velneria.accountbook.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A line of the update log: a version title, or one change under it.
 */
public class UpdateLogItem extends SectionEntity<String> {

    public UpdateLogItem(boolean isHeader, String version) {
        super(isHeader, version);
    }

    public UpdateLogItem(String text) {
        super(text);
    }
}
