/*
 * Event carrying a changeType. The no-argument constructor sets 0, which is none of SORT, CATEGORY
 * or TYPE_ADD.
 */
package com.velneria.accountbook.event;

public class CategoryChangedEvent {

    public static final int SORT = 1;
    public static final int CATEGORY = 2;
    public static final int TYPE_ADD = 3;

    private final int changeType;

    public CategoryChangedEvent() {
        this(0);
    }

    public CategoryChangedEvent(int changeType) {
        this.changeType = changeType;
    }

    public int getChangeType() {
        return changeType;
    }
}
