/*
 * Runnable wrapper that, on run, hands EffectUtils.runWithView the overlay view and a new
 * EffectSelectionAction built from the same four values. This lets the picker and intensity sync
 * be scheduled wherever a Runnable is accepted.
 */
package app.camera.ui2;

import app.util3.EffectUtils;

import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView;

import java.util.List;

public final class OverlayRefreshTask implements Runnable {
    public final CameraOverlayView overlayView;
    public final List effects;
    public final boolean forceSelect;
    public final boolean showSeekBar;

    public OverlayRefreshTask(CameraOverlayView overlayView,
                              List effects,
                              boolean forceSelect,
                              boolean showSeekBar) {
        this.overlayView = overlayView;
        this.effects = effects;
        this.forceSelect = forceSelect;
        this.showSeekBar = showSeekBar;
    }

    @Override
    public final void run() {
        EffectUtils.runWithView(this.overlayView, new EffectSelectionAction(this.overlayView, this.effects,
                this.forceSelect, this.showSeekBar));
    }
}
