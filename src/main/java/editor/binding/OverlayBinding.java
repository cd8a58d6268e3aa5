/*
 * Holds a ConstraintLayout root, an image, a text label and a plain View as fixed references.
 * Unlike EditorLayoutBinding, it offers only a constructor, so callers find the views themselves
 * and pass them in.
 */
package editor.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class OverlayBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final ImageView image;
    public final AppCompatTextView label;
    public final View redIndicator;

    public OverlayBinding(ConstraintLayout root, ImageView image, AppCompatTextView label, View redIndicator) {
        this.root = root;
        this.image = image;
        this.label = label;
        this.redIndicator = redIndicator;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
