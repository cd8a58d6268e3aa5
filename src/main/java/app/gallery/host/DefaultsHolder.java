/*
 * Holds one shared MultiTypeDiffCallback, built with argument 3, as defaultConfig.
 */
package app.gallery.host;

import gallery.MultiTypeDiffCallback;

public abstract class DefaultsHolder {
    public static final MultiTypeDiffCallback defaultConfig = new MultiTypeDiffCallback(3);
}
