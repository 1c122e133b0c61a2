/*
 * Holds two fixed int arrays of resource ids as public static fields; being abstract, the class is
 * not instantiated directly.
 */
package app.attrs;

public abstract class AttrIds {

    public static final int[] primaryAttrs = new int[]{
            2130969089,
            2130969409
    };
    public static final int[] secondaryAttrs = new int[]{
        16842931,
        2130969103,
        2130969104,
        2130969105,
        2130969154,
        2130969164,
        2130969165
    };
}
