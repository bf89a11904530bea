package com.velneria.accountbook.event;

/**
 * An untyped event (type 0) means the list style may have changed.
 */
public class SettingsChangedEvent {

    public static final int TYPE_LIST_STYLE = 0;
    public static final int TYPE_LIST_CONTENT = 1;

    private final int type;

    public SettingsChangedEvent() {
        this(TYPE_LIST_STYLE);
    }

    public SettingsChangedEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
