/*
 * Event carrying an int type. The no-argument constructor gives 0, which is none of ADD, UPDATE or
 * ACCOUNT_DELETED.
 */
package com.velneria.accountbook.event;

public class BalanceChangedEvent {

    public static final int ADD = 1;
    public static final int UPDATE = 2;
    public static final int ACCOUNT_DELETED = 3;

    private final int type;

    public BalanceChangedEvent() {
        this(0);
    }

    public BalanceChangedEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
