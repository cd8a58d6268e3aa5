package app.ui2;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.core.ui.widget.RoundedConstraintLayout;
import com.fenriro.sdk.core.ui.widget.blur.BlurView;

/** A blurred background screen with the selected background (image or video) and its name. */
public final class BlurBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final TextView blurredBackgroundName;
    public final BlurView blurredBackgroundView;
    public final RoundedConstraintLayout selectedBackgroundLayout;
    public final ImageView selectedBackgroundView;
    public final SurfaceView selectedBackgroundViewVideo;

    public BlurBinding(ConstraintLayout root, TextView blurredBackgroundName, BlurView blurredBackgroundView, RoundedConstraintLayout selectedBackgroundLayout, ImageView selectedBackgroundView, SurfaceView selectedBackgroundViewVideo) {
        this.root = root;
        this.blurredBackgroundName = blurredBackgroundName;
        this.blurredBackgroundView = blurredBackgroundView;
        this.selectedBackgroundLayout = selectedBackgroundLayout;
        this.selectedBackgroundView = selectedBackgroundView;
        this.selectedBackgroundViewVideo = selectedBackgroundViewVideo;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
