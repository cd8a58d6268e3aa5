/*
 * Supplies overlay sizing values chosen by kind each time it is invoked. Kinds 0 to 2 read
 * dimension resources from the view, and any other kind asks the camera view model for its output
 * size. The result type differs by kind, so callers must cast according to the kind they built the
 * provider with.
 */
package app.camera.ui2;

import android.util.Size;

import app.camera.ui.CameraEffectListener;
import app.camera.ui.CameraFragment;
import app.camera.ui.PickerFactory;

import com.fenriro.sdk.cameraui.ui.widget.WeathermanOverlayView;

import kotlin.jvm.functions.Function0;

public final class WeathermanSizeProvider implements Function0 {
    public final int kind;
    public final WeathermanOverlayView view;

    public WeathermanSizeProvider(WeathermanOverlayView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        WeathermanOverlayView view = this.view;
        switch (kind) {
            case 0: {
                // Multiplying by 1.0F returns a boxed Float here, while kinds 1 and 2 return boxed
                // Integers.
                return view.getResources().getDimensionPixelSize(2131166329) * 1.0F;
            }
            case 1: {
                return view.getResources().getDimensionPixelSize(2131166330);
            }
            case 2: {
                return view.getResources().getDimensionPixelSize(2131166331);
            }
            default: {
                // The 1080 by 1920 fallback below also applies when no callback is set at all.
                WeathermanCallback callback = view.getCallback();
                Size size;
                if (callback != null) {
                    CameraFragment fragment = ((CameraEffectListener) callback).fragment;
                    PickerFactory companion = CameraFragment.Companion;
                    size = fragment.getCameraViewModel().getOutputSize();
                    if (size != null) {
                        return size;
                    }
                }
                // Fallback when no output size is known
                size = new Size(1080, 1920);
                return size;
            }
        }
    }
}
