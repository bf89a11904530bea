/*
 * Pairs the local ids of a record and a category with their String object ids. It also holds a
 * synced flag that starts false. The constructor fixes the four ids, and only the flag can change
 * afterwards.
 */
package com.velneria.accountbook.db.model;

/**
 * One local change of a record or a category still to be sent to the cloud.
 */
public class SyncLog {

    private Long recordId;
    private Long categoryId;
    private String recordObjectId;
    private String categoryObjectId;
    private boolean synced;

    /**
     * Any of the four values may be null, and the constructor does not check them.
     */
    public SyncLog(Long recordId, Long categoryId, String recordObjectId, String categoryObjectId) {
        this.recordId = recordId;
        this.categoryId = categoryId;
        this.recordObjectId = recordObjectId;
        this.categoryObjectId = categoryObjectId;
    }

    public Long getRecordId() {
        return recordId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public String getRecordObjectId() {
        return recordObjectId;
    }

    public String getCategoryObjectId() {
        return categoryObjectId;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }
}
