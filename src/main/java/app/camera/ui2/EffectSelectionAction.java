/*
 * Syncs the effects picker and the LUT intensity controls with the current effect list when
 * invoked. It finds the first checked effect and moves the picker to it. If the caller asked for
 * the seek bar and the overlay allows LUT intensity, it enables the intensity slider only for an
 * effect with a non-empty uri and resets the slider's progress.
 */
package app.camera.ui2;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.camera.databinding.MainBinding;

import com.fenriro.sdk.arcloud.data.source.model.ArEffect;
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView;
import com.fenriro.sdk.core.effects.CheckableArEffect;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EffectSelectionAction implements Function0 {
    public final CameraOverlayView overlayView;
    public final List effects;
    public final boolean forceSelect;
    public final boolean showSeekBar;

    public EffectSelectionAction(CameraOverlayView overlayView,
                                 List effects,
                                 boolean forceSelect,
                                 boolean showSeekBar) {
        this.overlayView = overlayView;
        this.effects = effects;
        this.forceSelect = forceSelect;
        this.showSeekBar = showSeekBar;
    }

    @Override
    public final Object invoke() {
        CameraOverlayView overlayView = this.overlayView;
        MainBinding binding = overlayView.getMainBinding();
        List effects = this.effects;
        // First checked effect in the list, if any
        CheckableArEffect checked = null;
        // Every item is cast to CheckableArEffect, so the list must hold only that type.
        for (Object item : effects) {
            if (((CheckableArEffect) item).getChecked()) {
                checked = (CheckableArEffect) item;
                break;
            }
        }
        // The index is -1 when nothing is checked. The first item, at index 0, is selected only
        // under forceSelect, and forceSelect also passes -1 through when no effect is checked.
        int index = checked != null ? effects.indexOf(checked) : -1;
        if (index > 0 || this.forceSelect) {
            binding.effectsPicker.selectPosition(index);
        }
        if (this.showSeekBar && overlayView.getLutIntensityEnabled()) {
            String uri = null;
            CheckableArEffect selected = checked;
            if (selected != null) {
                ArEffect effect = selected.a;
                if (effect != null) {
                    uri = effect.getUri();
                }
            }
            boolean noUri = uri == null || uri.length() == 0;
            boolean enabled = !noUri;
            binding.intensityValue.setEnabled(enabled);
            AppCompatSeekBar bar = binding.intensitySeekBar;
            bar.setEnabled(enabled);
            // With a max of 100, an effect with a uri starts at 50 and a disabled slider sits at
            // 100.
            bar.setProgress(!noUri ? bar.getMax() / 2 : bar.getMax());
        }
        return Unit.INSTANCE;
    }
}
