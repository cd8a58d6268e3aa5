package databinding;

import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.blur.BlurView;

import io.ion.app.R;
import toolbar.ToolbarBinding;

/**
 * Views of the video editor's activity (layout activity_video_creation): its progress bar,
 * toolbar, blur over the screens, the container the screens open in, and the revoked-licence view.
 */
public final class ActivityVideoCreationBinding implements ViewBinding {

    private final FrameLayout root;
    public final ProgressBar progressBar;
    public final ToolbarBinding toolbar;
    public final BlurView welveFenBlurView;
    public final FragmentContainerView welveFenFragmentContainer;
    public final FrameLayout welveFenParentView;
    public final RevokedLicenseBinding revokedLicense;

    public ActivityVideoCreationBinding(FrameLayout root, ProgressBar progressBar, ToolbarBinding toolbar,
            BlurView welveFenBlurView, FragmentContainerView welveFenFragmentContainer,
            FrameLayout welveFenParentView) {
        this.root = root;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.welveFenBlurView = welveFenBlurView;
        this.welveFenFragmentContainer = welveFenFragmentContainer;
        this.welveFenParentView = welveFenParentView;
        this.revokedLicense = RevokedLicenseBinding.bind(root.findViewById(R.id.revokedLicense));
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
