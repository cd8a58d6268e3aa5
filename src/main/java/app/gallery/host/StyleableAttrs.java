/*
 * Holds eleven public static int arrays, shared by all readers; final fixes each reference but not
 * its elements, so a write through any reference is seen everywhere.
 */
package app.gallery.host;

public abstract class StyleableAttrs {
    public static final int[] cornerAttrs = {2130968748, 2130968749, 2130970011, 2130970632};
    public static final int[] dividerAttrs = {2130968810, 2130968811};
    /**
     * The only entry given by a resource field instead of a literal.
     */
    public static final int[] iconAttrs = {io.ion.app.R.attr.autoSizeTextSizes};
    public static final int[] checkAttrs = {2130969040};
    public static final int[] spacingAttrs = {2130968942, 2130968943};
    public static final int[] gradientAttrs = {2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297,
            2130969298, 2130969299};
    public static final int[] paddingAttrs = {2130970436, 2130970437};
    public static final int[] scrollAttrs = {2130970049};
    public static final int[] shapeAttrs = {2130968804, 2130969170, 2130969966};
    public static final int[] textAttrs = {2130968623, 2130968809, 2130969080, 2130969169, 2130969496, 2130969614, 2130969615,
            2130969625, 2130969626, 2130969944, 2130970079, 2130970080};
    /**
     * The literal entries in every array, including this 21-entry one, are written in ascending
     * order.
     */
    public static final int[] layoutAttrs = {2130968674, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136,
            2130969137, 2130969138, 2130969139, 2130969140, 2130969494, 2130969501, 2130969990, 2130970212, 2130970213,
            2130970214, 2130970215, 2130970217, 2130970218, 2130970222};
}
