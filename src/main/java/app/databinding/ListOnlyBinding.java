package app.databinding;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;

/** A sheet that shows one list under its title row, as ViewBindingFactory builds it. */
public final class ListOnlyBinding implements ViewBinding {

    public final CustomFrameLayout root;
    public final OverlayRowBinding header;
    public final RecyclerView list;
    public final View bottomView;

    public ListOnlyBinding(CustomFrameLayout root, OverlayRowBinding header, RecyclerView list, View bottomView) {
        this.root = root;
        this.header = header;
        this.list = list;
        this.bottomView = bottomView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
