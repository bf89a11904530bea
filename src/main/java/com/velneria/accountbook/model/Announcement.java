/*
 * Holds a server announcement's id, title, text, button labels, detail address and two flags,
 * exposed only through getters with no setters or constructor arguments. showDialogIfCan first
 * asks AppPreferences about this announcement and only then hands it to
 * AnnouncementDialog.showIfNeeded with the given context.
 */
package com.velneria.accountbook.model;

import android.content.Context;

import app.dialog.AnnouncementDialog;
import app.storage.AppPreferences;

/**
 * 服务器公告
 */
public class Announcement {
    private long id;
    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    private String detailUrl;
    private boolean outlink;
    private boolean outsideCancelable;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public boolean isOutlink() {
        return outlink;
    }

    public boolean getOutsideCancelable() {
        return outsideCancelable;
    }

    /**
     * Shows the announcement unless the user chose "never show" for its id.
     */
    public void showDialogIfCan(Context context) {
        // The whole announcement object is passed to the preference check, not just its id, so
        // that check may read any of its fields.
        if (AppPreferences.INSTANCE.isAnnouncementRead(this)) {
            AnnouncementDialog.companion.showIfNeeded(context, this);
        }
    }
}
