package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView;

import io.ion.app.R;

/**
 * Children of the timeline container (V1; layout timeline_container, a merge into the container
 * itself).
 */
public final class TimelineContainerBinding implements ViewBinding {

    private final ViewGroup root;
    public final TimelineVideoContainerView videoContainer;
    public final TimelineEffectsContainerView effectsTimeline;
    public final TextView durationLabel;

    public TimelineContainerBinding(ViewGroup root, TimelineVideoContainerView videoContainer,
            TimelineEffectsContainerView effectsTimeline, TextView durationLabel) {
        this.root = root;
        this.durationLabel = durationLabel;
        this.videoContainer = videoContainer;
        this.effectsTimeline = effectsTimeline;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static TimelineContainerBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.timeline_container, parent);
        return new TimelineContainerBinding(parent, parent.findViewById(R.id.videoContainer),
                parent.findViewById(R.id.effectsTimeline), parent.findViewById(R.id.durationLabel));
    }
}
