/*
 * Holds two shared MultiTypeDiffCallback instances, built once, when the class first initializes.
 */
package ui.prirenix;

import gallery.MultiTypeDiffCallback;

public abstract class ActionConstants {
    public static final MultiTypeDiffCallback FIRST_ACTION;
    public static final MultiTypeDiffCallback SECOND_ACTION;

    static {
        FIRST_ACTION = new MultiTypeDiffCallback(0x6);
        SECOND_ACTION = new MultiTypeDiffCallback(0x7);
    }
}
