/*
 * Holds the views of one list item layout, a title text, an icon and a rounded avatar image, with
 * a ConstraintLayout root that getRoot returns for ViewBinding users.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.RoundedImageView;

public final class ItemBinding implements ViewBinding {
    public final RoundedImageView avatar;
    public final ImageView icon;
    public final ConstraintLayout root;
    public final TextView title;

    /**
     * Stores the given views as they are, with no null checks, so callers must pass views already
     * found in the inflated layout.
     */
    public ItemBinding(ConstraintLayout constraintLayout, TextView textView, ImageView imageView, RoundedImageView roundedImageView) {
        this.root = constraintLayout;
        this.title = textView;
        this.icon = imageView;
        this.avatar = roundedImageView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
