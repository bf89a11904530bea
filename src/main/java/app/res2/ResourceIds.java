/*
 * Holds three fixed integer resource identifiers as compile-time constants; instances carry no
 * state.
 */
package app.res2;

public final class ResourceIds {

    public static final int resIdOne = 2130968621;

    public static final int resIdTwo = 2130969180;

    public static final int resIdThree = 2130969412;

    public ResourceIds() {
    }
}
