/*
 * Exposes a single static MultiTypeDiffCallback built once when the class loads.
 */
package app.camera.ui;

import gallery.MultiTypeDiffCallback;

public abstract class ColorOnVideo {
    public static final MultiTypeDiffCallback callback = new MultiTypeDiffCallback(19);
}
