/*
 * Holds a timeline screen's custom frame root, a nested OverlayRowBinding header, a title text and
 * a TimelineContainerV2View. Each is stored once in a final field, and the frame is what getRoot
 * returns.
 */
package app.databinding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View;

public final class TimelineV2Binding implements ViewBinding {

    public final CustomFrameLayout frame;
    /**
     * A nested binding rather than a view; the header's views are reached through it.
     */
    public final OverlayRowBinding header;
    public final TextView title;
    public final TimelineContainerV2View timeline;

    public TimelineV2Binding(CustomFrameLayout frame,
                             OverlayRowBinding header,
                             TextView title,
                             TimelineContainerV2View timeline) {
        this.frame = frame;
        this.header = header;
        this.title = title;
        this.timeline = timeline;
    }

    @Override
    public android.view.View getRoot() {
        return frame;
    }
}
