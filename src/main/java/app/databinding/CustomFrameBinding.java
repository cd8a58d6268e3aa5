package app.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;

/** A pack screen: its logo, the pack info and pack lists and a progress view. */
public final class CustomFrameBinding implements ViewBinding {

    public final CustomFrameLayout root;
    public final ImageView container;
    public final ConstraintLayout contentLayout;
    public final ImageView logo;
    public final RecyclerView packInfoView;
    public final RecyclerView packListView;
    public final View progress;

    public CustomFrameBinding(CustomFrameLayout root, ImageView container, ConstraintLayout contentLayout, ImageView logo, RecyclerView packInfoView, RecyclerView packListView, View progress) {
        this.root = root;
        this.container = container;
        this.contentLayout = contentLayout;
        this.logo = logo;
        this.packInfoView = packInfoView;
        this.packListView = packListView;
        this.progress = progress;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
