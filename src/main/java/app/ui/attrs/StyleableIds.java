/*
 * Holds five arrays of attribute ids and three index constants that name positions within them.
 * Every array lists its ids in ascending numeric order. The arrays are public and mutable, so any
 * writer changes the values seen by all readers.
 */
package app.ui.attrs;

// Attribute resource ids, grouped per styleable.
public final class StyleableIds {
    /**
     * The three constants are positions 0, 1 and 2, usable with any array here that has at least
     * that many entries.
     */
    public static final int INDEX_FIRST = 0;
    public static final int INDEX_SECOND = 1;
    public static final int INDEX_THIRD = 2;

    /**
     * This array has only two entries, so `INDEX_THIRD` is out of range here and would throw
     * `ArrayIndexOutOfBoundsException`.
     */
    public static final int[] ATTRS_COMPACT = new int[]{
            2130969179,
            2130969563
    };

    public static final int[] ATTRS_EXPANDED = new int[]{
            16842931,
            2130969190,
            2130969191,
            2130969192,
            2130969244,
            2130969255,
            2130969256,
    };

    public static final int[] ATTRS_OUTLINED = new int[]{
            2130969065,
            2130969066,
            2130969067,
            2130969068,
            2130969069,
            2130969070,
            2130969071,
    };

    /**
     * This is the longest array, with ten ids, so indexes 0 to 9 are valid.
     */
    public static final int[] ATTRS_ELEVATED = new int[]{
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969063,
            2130969072,
            2130969073,
            2130969074,
            2130969750,
    };

    public static final int[] ATTRS_TEXT = new int[]{
            16842948,
            2130968854,
            2130969508
    };
}
