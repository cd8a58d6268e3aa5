package app.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.core.ui.widget.WaitDialogView;
import com.fenriro.sdk.veui.ui.widget.ThumbnailPickerView;

/** The cover screen: the video preview, the thumbnail picker and its labels, as ViewBindingFactory builds it. */
public final class ThumbnailPickerScreenBinding implements ViewBinding {

    public final TextView firstText;
    public final TextView secondText;
    public final View firstView;
    public final TextView thirdText;
    public final TextView fourthText;
    public final ImageView image;
    public final ConstraintLayout root;
    public final SurfaceView surface;
    public final ThumbnailPickerView thumbnailPicker;
    public final WaitDialogView waitDialog;
    public final View secondView;
    public final View thirdView;

    public ThumbnailPickerScreenBinding(TextView firstText, TextView secondText, View firstView, TextView thirdText, TextView fourthText, ImageView image, ConstraintLayout root, SurfaceView surface, ThumbnailPickerView thumbnailPicker, WaitDialogView waitDialog, View secondView, View thirdView) {
        this.firstText = firstText;
        this.secondText = secondText;
        this.firstView = firstView;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.image = image;
        this.root = root;
        this.surface = surface;
        this.thumbnailPicker = thumbnailPicker;
        this.waitDialog = waitDialog;
        this.secondView = secondView;
        this.thirdView = thirdView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
