package databinding;

import android.view.View;
import android.widget.Button;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * The revoked-licence view (in activity_video_creation, and the photo editor's panel), shown when the licence
 * check fails, with the button that leaves the editor.
 */
public final class RevokedLicenseBinding implements ViewBinding {

    private final ViewGroup root;
    public final Button revokedLicenseButton;

    public RevokedLicenseBinding(ViewGroup root, Button revokedLicenseButton) {
        this.root = root;
        this.revokedLicenseButton = revokedLicenseButton;
    }

    @Override
    public ViewGroup getRoot() {
        return root;
    }

    public static RevokedLicenseBinding bind(View view) {
        return new RevokedLicenseBinding((ViewGroup) view, view.findViewById(R.id.revokedLicenseButton));
    }
}
