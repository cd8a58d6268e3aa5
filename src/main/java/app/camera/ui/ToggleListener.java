package app.camera.ui;

import app.camera.ui2.BooleanListener;
import app.camera.ui2.CameraActionCallback;

public final class ToggleListener implements BooleanListener, CameraActionCallback {
    public final CameraFragment owner;

    public ToggleListener(CameraFragment cameraFragment) {
        this.owner = cameraFragment;
    }

    public void onToggle(boolean z) {
        PickerFactory companion = CameraFragment.companion;
        CameraFragment fragment = this.owner;
        // Interaction is enabled only while the background is enabled and the toggle is off.
        fragment.setWeathermanInteractionEnabled(fragment.getViewModel().isBackgroundEnabled() && !z);
    }
}
