/*
 * Holds ordinal-indexed tables that turn EditMode and TransformType constants into the case labels
 * of switch statements. A constant's ordinal is the index, and a value of 0 means no case matches.
 * Each store sits in its own try block, so a NoSuchFieldError leaves the other entries in place.
 */
package app.trimmer;

import app.settings.EditMode;
import app.transform.TransformType;

// Ordinal lookup tables for switches over EditMode and TransformType.
public abstract class ModeSwitchMap {
    /**
     * Only ordinal 0 maps to case 1; every other EditMode reaches the default branch.
     */
    public static final int[] $SwitchMap$app$settings$EditMode;

    static {
        int[] modes = new int[EditMode.values().length];
        try {
            modes[0] = 1;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$app$settings$EditMode = modes;
        // Ordinals 3, 0, 2, 1 and 4 receive cases 1 through 5, in that order.
        int[] types = new int[TransformType.values().length];
        try {
            types[3] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            TransformType type = TransformType.ROTATE;
            types[0] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            TransformType type = TransformType.ROTATE;
            types[2] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            TransformType type = TransformType.ROTATE;
            types[1] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            TransformType type = TransformType.ROTATE;
            types[4] = 5;
        } catch (NoSuchFieldError ignored) {}
    }
}
