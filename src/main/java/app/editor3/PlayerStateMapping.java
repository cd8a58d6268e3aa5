/*
 * Lookup tables indexed by enum ordinal that give a small case number for a PlaybackMode or a
 * FeatureState.
 */
package app.editor3;

import app.effects.media.FeatureState;
import app.editor.PlaybackMode;

// Ordinal lookup tables used by switches over PlaybackMode and FeatureState.
public abstract class PlayerStateMapping {
    public static final int[] $SwitchMap$playback$PlaybackMode;

    static {
        // Sized to the number of PlaybackMode constants. Only ordinal 0 maps to 1; every other
        // ordinal keeps 0.
        int[] modes = new int[PlaybackMode.values().length];
        try {
            modes[0] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$playback$PlaybackMode = modes;
        // FeatureState ordinals 3, 2, 1 and 0 map to 1, 2, 3 and 4. Each store has its own try, so
        // one failing entry still leaves the rest filled.
        int[] states = new int[FeatureState.values().length];
        try {
            states[3] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            FeatureState state = FeatureState.DISABLED;
            states[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            FeatureState state = FeatureState.DISABLED;
            states[1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            FeatureState state = FeatureState.DISABLED;
            states[0] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
