package toolbar;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of the video editor's toolbar (in activity_video_creation): its layout and back button.
 */
public final class ToolbarBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final AppCompatButton backButton;

    public ToolbarBinding(ConstraintLayout root, AppCompatButton backButton) {
        this.root = root;
        this.backButton = backButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
