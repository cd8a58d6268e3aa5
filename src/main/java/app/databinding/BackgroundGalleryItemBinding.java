package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.cameraui.ui.widget.CheckableThumbView;

import io.ion.app.R;

/**
 * Views of one picture of the green-screen background picker (layout background_gallery_item): the
 * checkable thumbnail and the spinner shown while the picture loads.
 */
public final class BackgroundGalleryItemBinding implements ViewBinding {

    private final FrameLayout root;
    public final CheckableThumbView tertiaryView;
    public final ProgressBar checkableThumbTrobber;

    public BackgroundGalleryItemBinding(FrameLayout root, CheckableThumbView tertiaryView, ProgressBar checkableThumbTrobber) {
        this.root = root;
        this.tertiaryView = tertiaryView;
        this.checkableThumbTrobber = checkableThumbTrobber;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static BackgroundGalleryItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.background_gallery_item, parent, attachToParent);
        return new BackgroundGalleryItemBinding((FrameLayout) view,
                view.findViewById(R.id.checkableThumbView), view.findViewById(R.id.checkableThumbTrobber));
    }
}
