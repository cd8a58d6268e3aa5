package app.camera.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.cameraui.ui.widget.ItemPickerView;
import com.fenriro.sdk.cameraui.ui.widget.VideoDurationTimeline;

import io.ion.app.R;

/**
 * Views of the hands-free recording sheet (layout handsfree_bottom_sheet_dialog): the timer picker,
 * the requested-duration timeline with its labels, and the record button.
 */
public final class VideoTimelineBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final ItemPickerView handsFreeTimerPicker;
    public final Group handsFreeTimelineGroup;
    public final VideoDurationTimeline handsFreeTimeline;
    public final TextView handsFreeTimelineCurrentDuration;
    public final TextView handsFreeTimelineMinDuration;
    public final TextView handsFreeTimelineMaxDuration;
    public final ImageView handsFreeRecordButton;

    public VideoTimelineBinding(ConstraintLayout root, ItemPickerView handsFreeTimerPicker,
                                Group handsFreeTimelineGroup, VideoDurationTimeline handsFreeTimeline,
                                TextView handsFreeTimelineCurrentDuration, TextView handsFreeTimelineMinDuration,
                                TextView handsFreeTimelineMaxDuration, ImageView handsFreeRecordButton) {
        this.root = root;
        this.handsFreeTimerPicker = handsFreeTimerPicker;
        this.handsFreeTimelineGroup = handsFreeTimelineGroup;
        this.handsFreeTimeline = handsFreeTimeline;
        this.handsFreeTimelineCurrentDuration = handsFreeTimelineCurrentDuration;
        this.handsFreeTimelineMinDuration = handsFreeTimelineMinDuration;
        this.handsFreeTimelineMaxDuration = handsFreeTimelineMaxDuration;
        this.handsFreeRecordButton = handsFreeRecordButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static VideoTimelineBinding bind(View view) {
        return new VideoTimelineBinding((ConstraintLayout) view,
                view.findViewById(R.id.handsFreeTimerPicker), view.findViewById(R.id.handsFreeTimelineGroup),
                view.findViewById(R.id.handsFreeTimeline), view.findViewById(R.id.handsFreeTimelineCurrentDuration),
                view.findViewById(R.id.handsFreeTimelineMinDuration), view.findViewById(R.id.handsFreeTimelineMaxDuration),
                view.findViewById(R.id.handsFreeRecordButton));
    }
}
