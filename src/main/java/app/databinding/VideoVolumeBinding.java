package app.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.timeline.VideoVolumeView;

/**
 * label is the only field; both constructors set it from their TextView argument.
 */
public final class VideoVolumeBinding implements ViewBinding {

    public final TextView label;

    public VideoVolumeBinding(TextView label) {
        this.label = label;
    }

    public VideoVolumeBinding(VideoVolumeView view, ImageView icon, TextView label) {
        this.label = label;
    }

    @Override
    public android.view.View getRoot() {
        return label.getRootView();
    }
}
