/*
 * Exposes three fixed integer identifiers, assigned once in a static initializer.
 */
package app.ids;

public final class ResourceIds {
    public static final int ID_ONE;
    public static final int ID_TWO;
    public static final int ID_THREE;

    static {
        ID_ONE = 2131361794;
        ID_TWO = 2131361828;
        ID_THREE = 2131361840;
    }
}
