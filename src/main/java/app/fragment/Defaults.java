/*
 * Holds one shared MultiTypeDiffCallback instance built with the value 24.
 */
package app.fragment;

import gallery.MultiTypeDiffCallback;

public abstract class Defaults {
    public static final MultiTypeDiffCallback defaultSize = new MultiTypeDiffCallback(24);
}
