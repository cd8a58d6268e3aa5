package databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.cameraui.ui.widget.VideoDurationTimeline;

/**
 * Views of the board's duration sheet: the duration timeline and the view the limit snackbar is
 * anchored to.
 */
public final class VideoTimelineBinding implements ViewBinding {

    private final View root;
    public final View snackbarAnchor;
    public final VideoDurationTimeline timeline;

    public VideoTimelineBinding(View root, View snackbarAnchor, VideoDurationTimeline timeline) {
        this.root = root;
        this.snackbarAnchor = snackbarAnchor;
        this.timeline = timeline;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
