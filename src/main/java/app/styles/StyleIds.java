/*
 * Holds one resource id in an array assigned when the class loads.
 */
package app.styles;

public abstract class StyleIds {

    public static final int[] ids;

    static {
        ids = new int[]{2130969424};
    }

}
