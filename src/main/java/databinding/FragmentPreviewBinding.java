package databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * The gallery's preview screen (layout fragment_preview): the media's box with its still image and
 * video surface over a dimmed background, and the select button.
 */
public final class FragmentPreviewBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final View previewBlurView;
    public final FrameLayout previewContainer;
    public final ImageView previewImageView;
    public final SurfaceView previewVideoSurface;
    public final Button previewButton;

    public FragmentPreviewBinding(ConstraintLayout root, View previewBlurView, FrameLayout previewContainer,
            ImageView previewImageView, SurfaceView previewVideoSurface, Button previewButton) {
        this.root = root;
        this.previewBlurView = previewBlurView;
        this.previewContainer = previewContainer;
        this.previewImageView = previewImageView;
        this.previewVideoSurface = previewVideoSurface;
        this.previewButton = previewButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static FragmentPreviewBinding bind(View view) {
        return new FragmentPreviewBinding((ConstraintLayout) view, view.findViewById(R.id.previewBlurView),
                view.findViewById(R.id.previewContainer), view.findViewById(R.id.previewImageView),
                view.findViewById(R.id.previewVideoSurface), view.findViewById(R.id.previewButton));
    }
}
