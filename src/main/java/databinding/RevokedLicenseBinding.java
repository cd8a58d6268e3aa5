package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * The video editor's revoked-licence view (in activity_video_creation), shown when the licence
 * check fails, with the button that leaves the editor.
 */
public final class RevokedLicenseBinding implements ViewBinding {

    private final LinearLayout root;
    public final Button revokedLicenseButton;

    public RevokedLicenseBinding(LinearLayout root, Button revokedLicenseButton) {
        this.root = root;
        this.revokedLicenseButton = revokedLicenseButton;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static RevokedLicenseBinding bind(View view) {
        return new RevokedLicenseBinding((LinearLayout) view, view.findViewById(R.id.revokedLicenseButton));
    }
}
