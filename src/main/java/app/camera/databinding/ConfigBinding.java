package app.camera.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * The camera overlay's config viewer (in layout camera_overlay): a panel with the camera's
 * settings as text and a close button.
 */
public final class ConfigBinding implements ViewBinding {

    private final FrameLayout root;
    public final FrameLayout cameraConfigViewerParentView;
    public final TextView cameraConfigViewerText;
    public final ImageView cameraConfigViewerCloseView;

    public ConfigBinding(FrameLayout root, TextView cameraConfigViewerText, ImageView cameraConfigViewerCloseView) {
        this.root = root;
        this.cameraConfigViewerParentView = root;
        this.cameraConfigViewerText = cameraConfigViewerText;
        this.cameraConfigViewerCloseView = cameraConfigViewerCloseView;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /** Binds the panel found under [view] (the overlay's layout). */
    public static ConfigBinding bind(View view) {
        FrameLayout parent = view.findViewById(R.id.cameraConfigViewerParentView);
        return new ConfigBinding(parent, parent.findViewById(R.id.cameraConfigViewerText),
                parent.findViewById(R.id.cameraConfigViewerCloseView));
    }
}
