package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.BorderedImageView;

/**
 * Views of one clip of the trimmer's clips list (layout cb): the clip's duration and its
 * thumbnail, bordered while the clip is checked.
 */
public final class TrimmerThumbItemBinding implements ViewBinding {

    public final ConstraintLayout rootView;
    public final TextView secondaryView;
    public final BorderedImageView tertiaryView;

    public TrimmerThumbItemBinding(ConstraintLayout rootView, TextView secondaryView, BorderedImageView tertiaryView) {
        this.rootView = rootView;
        this.secondaryView = secondaryView;
        this.tertiaryView = tertiaryView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
