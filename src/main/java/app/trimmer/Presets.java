/*
 * Shared ItemDiffCallback instances built once at class load with arguments 3 to 6, reused by
 * whoever reads these fields.
 */
package app.trimmer;

import app.editor4.ItemDiffCallback;

public abstract class Presets {
    public static final ItemDiffCallback PRESET_A = new ItemDiffCallback(3);
    public static final ItemDiffCallback PRESET_B = new ItemDiffCallback(4);
    public static final ItemDiffCallback PRESET_C = new ItemDiffCallback(5);
    public static final ItemDiffCallback PRESET_D = new ItemDiffCallback(6);
}
