/*
 * Binds a volume label, and optionally a volume icon and value text, for a VideoVolumeView.
 * inflate adds the layout straight into that view and then finds the icon and value by id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.timeline.VideoVolumeView;

import io.ion.app.R;

public final class VideoVolumeBinding implements ViewBinding {

    public final TextView label;
    public ImageView volumeIcon;
    public TextView volumeValue;

    /**
     * With this constructor, volumeIcon and volumeValue stay null.
     */
    public VideoVolumeBinding(TextView label) {
        this.label = label;
    }

    public VideoVolumeBinding(VideoVolumeView view, ImageView icon, TextView label) {
        this.label = label;
        this.volumeIcon = icon;
        // volumeValue and label are the same TextView, the one passed as label.
        this.volumeValue = label;
    }

    /** Inflates the volume icon and its value into parent, the VideoVolumeView. */
    public static VideoVolumeBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.video_volume, parent);
        return new VideoVolumeBinding((VideoVolumeView) parent, parent.findViewById(R.id.volumeIcon),
                parent.findViewById(R.id.volumeValue));
    }

    @Override
    public android.view.View getRoot() {
        // getRootView climbs to the top of label's hierarchy, so the result is the topmost
        // ancestor of label rather than the VideoVolumeView.
        return label.getRootView();
    }
}
