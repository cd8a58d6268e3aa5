package toolbar;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of the panel at the top of a screen (toolbar_panel): its layout and its button (the photo
 * editor's revoked-licence panel closes the screen with it).
 */
public final class ToolbarBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final AppCompatButton revokedLicenseButton;

    public ToolbarBinding(ConstraintLayout root, AppCompatButton revokedLicenseButton) {
        this.root = root;
        this.revokedLicenseButton = revokedLicenseButton;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
