package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.R;

/**
 * One picked item in the gallery's selection strip: its thumbnail, a video's duration and the
 * delete button.
 */
public final class GallerySelectedItemBinding implements ViewBinding {

    public final FrameLayout rootView;
    public final ImageView selectedThumbnailImageView;
    public final TextView durationView;
    public final ImageView selectedDeleteButton;

    public GallerySelectedItemBinding(FrameLayout rootView, ImageView selectedThumbnailImageView,
            TextView durationView, ImageView selectedDeleteButton) {
        this.rootView = rootView;
        this.selectedThumbnailImageView = selectedThumbnailImageView;
        this.durationView = durationView;
        this.selectedDeleteButton = selectedDeleteButton;
    }

    public static GallerySelectedItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.gallery_selected_item, parent, attachToParent);
        return new GallerySelectedItemBinding((FrameLayout) view,
                view.findViewById(R.id.selectedThumbnailImageView), view.findViewById(R.id.durationView),
                view.findViewById(R.id.selectedDeleteButton));
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
