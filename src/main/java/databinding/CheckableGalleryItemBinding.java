package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.BorderedImageView;

/**
 * Views of a camera gallery item (layout checkable_gallery_item, merged into its view): the title
 * and the bordered thumbnail.
 */
public final class CheckableGalleryItemBinding implements ViewBinding {

    private final View root;
    public final TextView title;
    public final BorderedImageView thumbImageView;

    public CheckableGalleryItemBinding(View root, TextView title, BorderedImageView thumbImageView) {
        this.root = root;
        this.title = title;
        this.thumbImageView = thumbImageView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
