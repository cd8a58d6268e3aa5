package app.databinding;

import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.cameraui.ui.widget.WeathermanView;

/**
 * Views of the green screen's weatherman overlay (layout weatherman_overlay, merged into
 * WeathermanOverlayView): the hint and the weatherman's frame.
 */
public final class WeathermanOverlayBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final LinearLayout hint;
    public final WeathermanView mainView;

    public WeathermanOverlayBinding(ConstraintLayout root, LinearLayout hint, WeathermanView mainView) {
        this.root = root;
        this.hint = hint;
        this.mainView = mainView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
