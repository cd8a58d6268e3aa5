/*
 * Binds an item made of a constraint-layout root, an icon and a text label. inflate builds it from
 * a layout resource, while the constructor takes views that were found elsewhere.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.ion.app.R;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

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

    /** Inflates the icon-and-label item (layout cv, the one the trimmer's actions use). */
    public static IconTextItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false lets parent supply layout params without adding the view. The
        // attachToParent flag then decides whether the view is added, and it is added at most
        // once.
        View view = inflater.inflate(R.layout.cv, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // The inflated root must be a ConstraintLayout or the cast throws. The icon and label
        // lookups return null if their ids are absent from it.
        return new IconTextItemBinding((ConstraintLayout) view, view.findViewById(R.id.trimmerActionIcon),
                view.findViewById(R.id.trimmerActionLabel));
    }
}
