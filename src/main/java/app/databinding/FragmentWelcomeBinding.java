package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of fragment_welcome: the button that opens the permission settings and the close icon.
 */
public final class FragmentWelcomeBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageView closeIcon;
    public final AppCompatButton actionButton;

    public FragmentWelcomeBinding(ConstraintLayout root, ImageView closeIcon, AppCompatButton actionButton) {
        this.root = root;
        this.closeIcon = closeIcon;
        this.actionButton = actionButton;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
