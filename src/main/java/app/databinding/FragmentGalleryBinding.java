package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of one template cell in the templates list: preview, name, duration, parts count and
 * loading bar.
 */
public final class FragmentGalleryBinding implements ViewBinding {

    public final ConstraintLayout root;

    public final TextView durationText;

    public final ImageView imageView;

    public final TextView nameText;

    public final TextView partsCountText;

    public final ProgressBar progressBar;

    public FragmentGalleryBinding(ConstraintLayout root, TextView durationText, ImageView imageView,
            TextView nameText, TextView partsCountText, ProgressBar progressBar) {
        this.root = root;
        this.durationText = durationText;
        this.imageView = imageView;
        this.nameText = nameText;
        this.partsCountText = partsCountText;
        this.progressBar = progressBar;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
