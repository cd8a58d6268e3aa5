package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.editor.v2.TimelineVideoContainerV2View;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView;

import io.ion.app.R;

/**
 * Children of the editor V2 timeline container (layout timeline_container_v2, a merge into the
 * container itself).
 */
public final class TimelineContainerV2Binding implements ViewBinding {

    private final ViewGroup root;
    public final TimelineVideoContainerV2View videoContainer;
    public final TimelineEffectsContainerView effectsTimeline;
    public final LinearLayout timeLabelsContainer;
    public final TextView durationText;
    public final View playhead;

    public TimelineContainerV2Binding(ViewGroup root, TimelineVideoContainerV2View videoContainer,
            TimelineEffectsContainerView effectsTimeline, LinearLayout timeLabelsContainer) {
        this.root = root;
        this.videoContainer = videoContainer;
        this.effectsTimeline = effectsTimeline;
        this.timeLabelsContainer = timeLabelsContainer;
        this.durationText = root.findViewById(R.id.durationText);
        this.playhead = root.findViewById(R.id.playhead);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static TimelineContainerV2Binding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.timeline_container_v2, parent);
        return new TimelineContainerV2Binding(parent, parent.findViewById(R.id.videoContainer),
                parent.findViewById(R.id.effectsTimeline), parent.findViewById(R.id.timeLabelsContainer));
    }
}
