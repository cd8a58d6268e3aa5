package app.camera.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.cameraui.ui.widget.ItemPickerView;
import com.fenriro.sdk.cameraui.ui.widget.VideoDurationTimeline;

/**
 * Views of the recording-duration sheet: the requested and full durations, the duration timeline and the speeds picker. Bound by PrireNixPresenter (kind 1).
 */
public final class VideoTimelineBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final AppCompatButton durationTextView;
    public final VideoDurationTimeline durationTimeline;
    public final TextView durationTitle;
    public final Group durationValuesLayout;
    public final TextView fullDurationText;
    public final TextView resultDuration;
    public final ItemPickerView speedsPicker;
    public final View topSeparator;

    public VideoTimelineBinding(ConstraintLayout root, AppCompatButton durationTextView, VideoDurationTimeline durationTimeline, TextView durationTitle, Group durationValuesLayout, TextView fullDurationText, TextView resultDuration, ItemPickerView speedsPicker, View topSeparator) {
        this.root = root;
        this.durationTextView = durationTextView;
        this.durationTimeline = durationTimeline;
        this.durationTitle = durationTitle;
        this.durationValuesLayout = durationValuesLayout;
        this.fullDurationText = fullDurationText;
        this.resultDuration = resultDuration;
        this.speedsPicker = speedsPicker;
        this.topSeparator = topSeparator;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
