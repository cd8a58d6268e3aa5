package app.databinding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.RoundedImageView;

/**
 * One album row of the gallery's album list: its cover, title and item count.
 */
public final class GalleryAlbumsItemBinding implements ViewBinding {

    public final ConstraintLayout rootView;
    public final TextView albumItemCountView;
    public final RoundedImageView albumItemThumbnailView;
    public final TextView albumItemTitleView;

    public GalleryAlbumsItemBinding(ConstraintLayout rootView, TextView albumItemCountView,
            RoundedImageView albumItemThumbnailView, TextView albumItemTitleView) {
        this.rootView = rootView;
        this.albumItemCountView = albumItemCountView;
        this.albumItemThumbnailView = albumItemThumbnailView;
        this.albumItemTitleView = albumItemTitleView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
