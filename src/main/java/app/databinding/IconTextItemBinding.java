package app.databinding;

import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Holds a layout with one icon and one label. All three fields are final and set once, without
 * null checks.
 */
public final class IconTextItemBinding implements ViewBinding {

    public final ConstraintLayout layout;
    public final ImageView icon;
    public final AppCompatTextView label;

    public IconTextItemBinding(ConstraintLayout layout,
                               ImageView icon,
                               AppCompatTextView label) {
        this.layout = layout;
        this.icon = icon;
        this.label = label;
    }

    @Override
    public android.view.View getRoot() {
        return layout;
    }
}
