package com.fenriro.sdk.core.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.ThrobberView;
import com.fenriro.sdk.core.ui.widget.blur.BlurView;

import io.ion.app.R;

/**
 * Views of the wait dialog (layout view_wait_dialog, merged into its WaitDialogView): the blur
 * behind it, the picture shown while waiting and the throbber.
 */
public final class WaitDialogBinding implements ViewBinding {

    private final ViewGroup root;
    public final BlurView waitDialogBlurView;
    public final ImageView waitDialogImageView;
    public final ThrobberView waitDialogThrobber;

    private WaitDialogBinding(ViewGroup root, BlurView waitDialogBlurView,
            ImageView waitDialogImageView, ThrobberView waitDialogThrobber) {
        this.root = root;
        this.waitDialogBlurView = waitDialogBlurView;
        this.waitDialogImageView = waitDialogImageView;
        this.waitDialogThrobber = waitDialogThrobber;
    }

    @Override
    public ViewGroup getRoot() {
        return root;
    }

    /** Inflates the layout into [parent], which becomes the root. */
    public static WaitDialogBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.view_wait_dialog, parent);
        int id = R.id.wait_dialog_blur_view;
        BlurView blurView = ViewBindings.findChildViewById(parent, id);
        if (blurView != null) {
            id = R.id.wait_dialog_image_view;
            ImageView imageView = ViewBindings.findChildViewById(parent, id);
            if (imageView != null) {
                id = R.id.wait_dialog_throbber;
                ThrobberView throbber = ViewBindings.findChildViewById(parent, id);
                if (throbber != null) {
                    return new WaitDialogBinding(parent, blurView, imageView, throbber);
                }
            }
        }
        String missingId = parent.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
