package app.camera.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of a list item with a text and a subtitle between two separators. Bound by PrireNixPresenter (kind 5).
 */
public final class PlaceholderTextBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final TextView listItemText;
    public final TextView listItemSubtitle;
    public final View topSeparator;
    public final View topSeparator2;

    public PlaceholderTextBinding(ConstraintLayout root, TextView listItemText, TextView listItemSubtitle, View topSeparator, View topSeparator2) {
        this.root = root;
        this.listItemText = listItemText;
        this.listItemSubtitle = listItemSubtitle;
        this.topSeparator = topSeparator;
        this.topSeparator2 = topSeparator2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
