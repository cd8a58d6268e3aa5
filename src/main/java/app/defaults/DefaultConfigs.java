/*
 * Two shared MultiTypeDiffCallback constants, each built once at class load with the arguments 21
 * and 22.
 */
package app.defaults;

import gallery.MultiTypeDiffCallback;

public abstract class DefaultConfigs {

    public static final MultiTypeDiffCallback FIRST_CONFIG = new MultiTypeDiffCallback(21);
    public static final MultiTypeDiffCallback SECOND_CONFIG = new MultiTypeDiffCallback(22);
}
