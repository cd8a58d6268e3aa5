package app.camera.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Views of the two speeds pickers, the main one and the toolbox one. Bound by PrireNixPresenter (kind 7).
 */
public final class PipSettingsBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final RecyclerView mainSpeedsPicker;
    public final RecyclerView toolboxSpeedsPicker;

    public PipSettingsBinding(ConstraintLayout root, RecyclerView mainSpeedsPicker, RecyclerView toolboxSpeedsPicker) {
        this.root = root;
        this.mainSpeedsPicker = mainSpeedsPicker;
        this.toolboxSpeedsPicker = toolboxSpeedsPicker;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
