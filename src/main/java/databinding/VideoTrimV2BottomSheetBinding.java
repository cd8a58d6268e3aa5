package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View;
import io.ion.app.R;

/**
 * Views of the V2 trim sheet (layout video_trim_v2_bottom_sheet): the touchable background above
 * the sheet, the navigation row (close, title, apply), the one-clip timeline and the duration.
 */
public final class VideoTrimV2BottomSheetBinding implements ViewBinding {

    /** The sheet's navigation row. */
    public static final class TimelineNavigation {
        public final View closeButton;
        public final TextView titleTextView;
        public final View applyButton;

        public TimelineNavigation(View closeButton, TextView titleTextView, View applyButton) {
            this.closeButton = closeButton;
            this.titleTextView = titleTextView;
            this.applyButton = applyButton;
        }
    }

    private final FrameLayout root;
    public final CustomFrameLayout backgroundView;
    public final TimelineNavigation timelineNavigation;
    public final TimelineContainerV2View timeline;
    public final TextView videoDuration;

    public VideoTrimV2BottomSheetBinding(FrameLayout root, CustomFrameLayout backgroundView,
            TimelineNavigation timelineNavigation, TimelineContainerV2View timeline,
            TextView videoDuration) {
        this.root = root;
        this.backgroundView = backgroundView;
        this.timelineNavigation = timelineNavigation;
        this.timeline = timeline;
        this.videoDuration = videoDuration;
    }

    /** The timeline, whose video strip shows the template editor's thumbnails. */
    public TimelineContainerV2View getThumbsView() {
        return timeline;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static VideoTrimV2BottomSheetBinding bind(View view) {
        TimelineNavigation navigation = new TimelineNavigation(view.findViewById(R.id.sheetCancelButton),
                view.findViewById(R.id.sheetTitle), view.findViewById(R.id.sheetDoneButton));
        return new VideoTrimV2BottomSheetBinding((FrameLayout) view, view.findViewById(R.id.backgroundView),
                navigation, view.findViewById(R.id.timeline), view.findViewById(R.id.videoDuration));
    }
}
