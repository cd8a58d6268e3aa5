package app.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

/**
 * Keeps the frame and its image view, both final and set once.
 */
public final class ImageOverlayBinding implements ViewBinding {

    private final FrameLayout frame;
    public final ImageView image;

    public ImageOverlayBinding(FrameLayout frame,
                               ImageView image) {
        this.frame = frame;
        this.image = image;
    }

    @Override
    public android.view.View getRoot() {
        return frame;
    }

    /** The board's image is its delete button (drag an effect onto it to delete it). */
    public ImageView getDeleteImageView() {
        return image;
    }
}
