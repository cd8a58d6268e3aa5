/*
 * Connects a toggle to the camera fragment: on each toggle it recomputes whether weatherman
 * interaction is allowed.
 */
package app.camera.ui;

import app.camera.ui2.BooleanListener;
import app.camera.ui2.CameraActionCallback;

public final class ToggleListener implements BooleanListener, CameraActionCallback {
    public final CameraFragment fragment;

    public ToggleListener(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public CameraFragment getFragment() {
        return fragment;
    }

    public void onToggle(boolean z) {
        PickerFactory companion = CameraFragment.companion;
        CameraFragment fragment = this.fragment;
        // Allowed only while the background is enabled and the toggle is off; for example,
        // background on with z true gives false.
        fragment.setWeathermanInteractionEnabled(fragment.getViewModel().isBackgroundEnabled() && !z);
    }
}
