/*
 * Drives two overlay sliders from one listener class, chosen by mode: mode 0 handles LUT intensity
 * and any other mode handles zoom. Each progress change goes to the camera view model through the
 * overlay's action callback and is echoed into a label. The touch-tracking callbacks do nothing.
 * target must be a MainBinding for intensity and a Context for zoom, or the cast fails.
 */
package app.camera.ui2;


import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.functions.Function2;
import android.content.Context;
import android.widget.SeekBar;

import app.camera.databinding.MainBinding;
import app.camera.ui.ApplyLutIntensityContinuation;
import app.camera.ui.CameraFragment;
import app.camera.ui.CameraViewModel;
import app.camera.ui.PickerFactory;
import app.camera.ui.ToggleListener;
import app.hardware.DispatcherHolder;

import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView;

public final class OverlaySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final CameraOverlayView overlayView;
    public final Object target;

    public OverlaySeekBarListener(CameraOverlayView overlayView, Object target, int mode) {
        this.mode = mode;
        this.overlayView = overlayView;
        this.target = target;
    }

    private final void onIntensityTrackingStarted(SeekBar seekBar) {}

    private final void onIntensityTrackingStopped(SeekBar seekBar) {}

    private final void onZoomTrackingStarted(SeekBar seekBar) {}

    private final void onZoomTrackingStopped(SeekBar seekBar) {}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.mode) {
            case 0: {
                ActionCallback actionCallback = this.overlayView.getActionCallback();
                if (actionCallback != null) {
                    // Normalises progress by the slider max, so progress 25 of 100 gives 0.25.
                    float intensity = (float) progress / ((MainBinding) this.target).intensitySeekBar.getMax();
                    CameraFragment fragment = ((ToggleListener) actionCallback).fragment;
                    PickerFactory companion = CameraFragment.Companion;
                    CameraViewModel viewModel = fragment.getCameraViewModel();
                    CoroutineScope scope = ViewModelKt.getViewModelScope(viewModel);
                    DispatcherHolder.AppDispatchers provider = DispatcherHolder.dispatchers;
                    // The view model update runs in the view model's scope on the background
                    // dispatcher, so this callback returns without waiting for it. The label below
                    // is set at once either way.
                    BuildersKt.launch(scope, DispatcherHolder.dispatchers.background, CoroutineStart.DEFAULT,
                            (Function2) new ApplyLutIntensityContinuation(null, viewModel, intensity));
                }
                ((MainBinding) this.target).intensityValue.setText(String.valueOf(progress));
                return;
            }
            default: {
                CameraOverlayView overlayView = this.overlayView;
                // Maps progress 0..100 to 0..1.5
                float zoom = progress * 1.5F / 100;
                // Zoom reaches the view model only when an action callback is set. The label is
                // updated either way.
                ActionCallback actionCallback = overlayView.getActionCallback();
                if (actionCallback != null) {
                    CameraFragment fragment = ((ToggleListener) actionCallback).fragment;
                    PickerFactory companion = CameraFragment.Companion;
                    fragment.getCameraViewModel().setZoom(zoom);
                }
                // The label text comes from a string resource formatted with the raw progress, not
                // the scaled zoom.
                overlayView.getMainBinding().zoomValue.setText(
                        ((Context) this.target).getString(2131952379, Integer.valueOf(progress)));
                return;
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        int mode = this.mode;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int mode = this.mode;
    }
}
