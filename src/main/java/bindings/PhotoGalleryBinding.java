package bindings;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Views of fragment_photo_gallery (the photo editor's gallery): the albums bar (arrow, title and
 * list), the action icon, the empty-gallery label and the photos grid.
 */
public final class PhotoGalleryBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ImageButton albumsArrowButton;
    public final RecyclerView albumsRecyclerView;
    public final ImageView actionIconView;
    public final TextView emptyGallery;
    public final TextView albumsTitleView;
    public final RecyclerView galleryRecyclerView;

    public PhotoGalleryBinding(ConstraintLayout rootView, ImageButton albumsArrowButton,
            RecyclerView albumsRecyclerView, ImageView actionIconView, TextView emptyGallery,
            TextView albumsTitleView, RecyclerView galleryRecyclerView) {
        this.rootView = rootView;
        this.albumsArrowButton = albumsArrowButton;
        this.albumsRecyclerView = albumsRecyclerView;
        this.actionIconView = actionIconView;
        this.emptyGallery = emptyGallery;
        this.albumsTitleView = albumsTitleView;
        this.galleryRecyclerView = galleryRecyclerView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
