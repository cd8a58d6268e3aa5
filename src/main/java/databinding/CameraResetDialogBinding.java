package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * Views of the camera's reset dialog (layout guideline_text): title, description and the start
 * over, reset and cancel buttons that ResetDialogFragment fills from its params.
 */
public final class CameraResetDialogBinding implements ViewBinding {

    private final LinearLayout root;
    public final TextView alertTitleText;
    public final TextView alertDescriptionText;
    public final Button alertStartOverButton;
    public final Button alertResetButton;
    public final Button alertCancelButton;

    public CameraResetDialogBinding(LinearLayout root, TextView alertTitleText, TextView alertDescriptionText,
            Button alertStartOverButton, Button alertResetButton, Button alertCancelButton) {
        this.root = root;
        this.alertTitleText = alertTitleText;
        this.alertDescriptionText = alertDescriptionText;
        this.alertStartOverButton = alertStartOverButton;
        this.alertResetButton = alertResetButton;
        this.alertCancelButton = alertCancelButton;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static CameraResetDialogBinding bind(View view) {
        return new CameraResetDialogBinding((LinearLayout) view,
                view.findViewById(R.id.alertTitleText), view.findViewById(R.id.alertDescriptionText),
                view.findViewById(R.id.alertStartOverButton), view.findViewById(R.id.alertResetButton),
                view.findViewById(R.id.alertCancelButton));
    }
}
