package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.RoundedImageView;

import io.ion.app.R;

/** One cell of the photo gallery's grid (layout photo_gallery_item): its thumbnail is the root. */
public final class PhotoGalleryItemBinding implements ViewBinding {

    public final RoundedImageView root;
    public final RoundedImageView thumbnailImageView;

    public PhotoGalleryItemBinding(RoundedImageView root, RoundedImageView thumbnailImageView) {
        this.root = root;
        this.thumbnailImageView = thumbnailImageView;
    }

    public static PhotoGalleryItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.photo_gallery_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        RoundedImageView thumbnail = (RoundedImageView) view;
        return new PhotoGalleryItemBinding(thumbnail, thumbnail);
    }

    @Override
    public RoundedImageView getRoot() {
        return root;
    }
}
