package app.databinding;

import android.view.View;
import android.widget.SeekBar;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.ThumbnailsView;
import com.fenriro.sdk.veui.ui.widget.TimelineEffectsView;

import io.ion.app.R;

/** The timeline editor (layout time_line_editor): its thumbnails, its effects strip and its position bar. */
public final class TimeLineEditorBinding implements ViewBinding {

    private final View root;
    public final ThumbnailsView timelineThumbNailsView;
    public final TimelineEffectsView timelineEffectsView;
    public final SeekBar secondaryView;

    public TimeLineEditorBinding(View root, ThumbnailsView timelineThumbNailsView,
            TimelineEffectsView timelineEffectsView, SeekBar secondaryView) {
        this.root = root;
        this.timelineThumbNailsView = timelineThumbNailsView;
        this.timelineEffectsView = timelineEffectsView;
        this.secondaryView = secondaryView;
    }

    /** Binds the views that time_line_editor inflated into root. */
    public static TimeLineEditorBinding bind(View root) {
        return new TimeLineEditorBinding(root, root.findViewById(R.id.timelineThumbNailsView),
                root.findViewById(R.id.timelineEffectsView), root.findViewById(R.id.timelineEditorSeekBar));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
