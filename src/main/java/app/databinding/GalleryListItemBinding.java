package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.RoundedImageView;
import com.fenriro.sdk.gallery.ui.widget.RadioButtonWithNumber;

/**
 * Views of one cell of the gallery's media grid (layout fragment_gallery): the availability overlay,
 * the duration label, the select button in its container, and the thumbnail. The gallery's files
 * name it FragmentGalleryBinding; that name is the template cell's binding.
 */
public final class GalleryListItemBinding implements ViewBinding {

    public final ConstraintLayout root;

    public final View availabilityOverlayView;

    public final TextView durationLabelView;

    public final RadioButtonWithNumber selectRadioBtn;

    public final FrameLayout selectRadioBtnContainer;

    public final RoundedImageView thumbnailImageView;

    public GalleryListItemBinding(ConstraintLayout root, View availabilityOverlayView,
            TextView durationLabelView, RadioButtonWithNumber selectRadioBtn,
            FrameLayout selectRadioBtnContainer, RoundedImageView thumbnailImageView) {
        this.root = root;
        this.availabilityOverlayView = availabilityOverlayView;
        this.durationLabelView = durationLabelView;
        this.selectRadioBtn = selectRadioBtn;
        this.selectRadioBtnContainer = selectRadioBtnContainer;
        this.thumbnailImageView = thumbnailImageView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
