package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * Buttons of the camera's gallery-session reset dialog (layout place_holder_text).
 */
public final class CameraResetGalleryDialogBinding implements ViewBinding {

    private final LinearLayout root;
    public final Button resetButton;
    public final Button cancelButton;

    public CameraResetGalleryDialogBinding(LinearLayout root, Button resetButton, Button cancelButton) {
        this.root = root;
        this.resetButton = resetButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static CameraResetGalleryDialogBinding bind(View view) {
        return new CameraResetGalleryDialogBinding((LinearLayout) view,
                view.findViewById(R.id.resetButton), view.findViewById(R.id.cancelButton));
    }
}
