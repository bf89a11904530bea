/*
 * Event carrying an int type fixed at construction. The no-argument constructor sets 0, which lies
 * outside the 1-to-5 range of the named constants.
 */
package com.velneria.accountbook.event;

public class DataChangedEvent {

    public static final int CATEGORY_CHANGED = 1;
    public static final int TYPE_PAY_ACCOUNT = 2;
    public static final int typeColorful = 3;
    public static final int typeWeekView = 4;
    public static final int TYPE_NO_REFRESH = 5;

    private final int type;

    public DataChangedEvent() {
        this(0);
    }

    public DataChangedEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
