package app.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;

import viewbinding.ViewBinding;

/**
 * Keeps only the image view, which is final and set once.
 */
public final class ImageOverlayBinding implements ViewBinding {

    public final ImageView image;

    public ImageOverlayBinding(FrameLayout frame,
                               ImageView image) {
        this.image = image;
    }
}
