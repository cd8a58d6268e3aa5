package app.camera.databinding;

import android.view.SurfaceView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView;
import com.fenriro.sdk.cameraui.ui.widget.WeathermanOverlayView;
import com.fenriro.sdk.core.ui.widget.WaitDialogView;

/**
 * Views of the camera screen (layout fragment_camera): the camera's surface, the weatherman
 * overlay of the green screen, the camera overlay with its controls and the wait dialog. Bound by
 * PrireNixPresenter (kind 0).
 */
public final class FragmentCameraBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final CameraOverlayView cameraOverlayView;
    public final ConstraintLayout cameraParentView;
    public final WaitDialogView cameraWaitDialog;
    public final SurfaceView surfaceView;
    public final WeathermanOverlayView weathermanOverlayView;
    /** The weatherman overlay under the name the host activity reads it by. */
    public final WeathermanOverlayView weathermanView;

    public FragmentCameraBinding(CameraOverlayView cameraOverlayView, ConstraintLayout cameraParentView,
                         WaitDialogView cameraWaitDialog, SurfaceView surfaceView,
                         WeathermanOverlayView weathermanOverlayView) {
        this.root = cameraParentView;
        this.cameraOverlayView = cameraOverlayView;
        this.cameraParentView = cameraParentView;
        this.cameraWaitDialog = cameraWaitDialog;
        this.surfaceView = surfaceView;
        this.weathermanOverlayView = weathermanOverlayView;
        this.weathermanView = weathermanOverlayView;
    }

    /** The overlay under the name the gestures view's tap (DispatchFunction0 kind 1) reads. */
    public CameraOverlayView getCameraView() {
        return cameraOverlayView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
