/*
 * Builds a table from OverlayMode ordinals to switch case labels: ordinal 1 maps to 1, ordinal 0
 * maps to 2, and other slots stay 0. Each store sits in its own NoSuchFieldError catch, so a
 * constant that does not resolve at runtime leaves its slot at 0 instead of failing class loading.
 */
package app.camera.ui2;

import capture.CaptureType;
import media.MediaType;

public abstract class OverlayEnumSwitchMap {
    public static final int[] $SwitchMap$app$camera$ui2$OverlayMode;

    static {
        int[] overlayModes = new int[OverlayMode.values().length];
        try { overlayModes[1] = 1; } catch (NoSuchFieldError e0) { }
        try {
            DefaultOverlayMode defaultMode = OverlayMode.DEFAULT;
            overlayModes[0] = 2;
        } catch (NoSuchFieldError e1) { }
        int[] captureTypes = new int[CaptureType.values().length];
        try { captureTypes[1] = 1; } catch (NoSuchFieldError e2) { }
        $SwitchMap$app$camera$ui2$OverlayMode = overlayModes;
        int[] mediaTypes = new int[MediaType.values().length];
        try { mediaTypes[1] = 1; } catch (NoSuchFieldError e3) { }
        try { mediaTypes[2] = 2; } catch (NoSuchFieldError e4) { }
    }
}
