package com.fenriro.sdk.veui.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.ThumbnailPickerView;

import io.ion.app.R;

/**
 * Views of fragment_extended_cover_image: the video preview, the thumbnail picker, the picked
 * gallery photo with its delete button, the done, cancel and gallery buttons and the wait panel.
 */
public final class FragmentExtendedCoverImageBinding implements ViewBinding {
    public final FrameLayout root;
    public final FrameLayout extendedCoverImageParentView;
    public final SurfaceView extendedCoverImageSurfaceView;
    public final ImageView extendedCoverImageExternalPhoto;
    public final ThumbnailPickerView extendedCoverImageThumbnailPicker;
    public final Button extendedCoverImageDoneButton;
    public final Button extendedCoverImageCancelButton;
    public final Button extendedCoverImageChooseGalleryButton;
    public final Button extendedCoverImageDeleteCoverButton;
    public final View extendedCoverImageDeleteCoverBackground;
    public final View extendedCoverImageWaitDialog;

    private FragmentExtendedCoverImageBinding(FrameLayout root) {
        this.root = root;
        this.extendedCoverImageParentView = root;
        this.extendedCoverImageSurfaceView = root.findViewById(R.id.extended_cover_image_surface_view);
        this.extendedCoverImageExternalPhoto = root.findViewById(R.id.extended_cover_image_external_photo);
        this.extendedCoverImageThumbnailPicker = root.findViewById(R.id.extended_cover_image_thumbnail_picker);
        this.extendedCoverImageDoneButton = root.findViewById(R.id.extended_cover_image_done_button);
        this.extendedCoverImageCancelButton = root.findViewById(R.id.extended_cover_image_cancel_button);
        this.extendedCoverImageChooseGalleryButton = root.findViewById(R.id.extended_cover_image_choose_gallery_button);
        this.extendedCoverImageDeleteCoverButton = root.findViewById(R.id.extended_cover_image_delete_cover_button);
        this.extendedCoverImageDeleteCoverBackground = root.findViewById(R.id.extended_cover_image_delete_cover_background);
        this.extendedCoverImageWaitDialog = root.findViewById(R.id.extended_cover_image_wait_dialog);
    }

    public static FragmentExtendedCoverImageBinding bind(View view) {
        return new FragmentExtendedCoverImageBinding((FrameLayout) view);
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
