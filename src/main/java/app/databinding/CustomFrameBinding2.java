/*
 * Holds a custom frame layout, a nested OverlayRowBinding, a constraint-layout container and a
 * recycler list, each stored once in a final field by the constructor. The frame is what getRoot
 * returns.
 */
package app.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;

public final class CustomFrameBinding2 implements ViewBinding {

    public final CustomFrameLayout frame;
    /**
     * A nested binding rather than a view, so the header's views are reached through it.
     */
    public final OverlayRowBinding header;
    public final ConstraintLayout container;
    public final RecyclerView list;

    public CustomFrameBinding2(CustomFrameLayout frame,
                               OverlayRowBinding header,
                               ConstraintLayout container,
                               RecyclerView list) {
        this.frame = frame;
        this.header = header;
        this.container = container;
        this.list = list;
    }

    @Override
    public android.view.View getRoot() {
        return frame;
    }
}
