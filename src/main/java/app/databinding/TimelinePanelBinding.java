package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View;

/** A sheet with its title row, a text and a timeline, as ViewBindingFactory builds it. */
public final class TimelinePanelBinding implements ViewBinding {

    public final CustomFrameLayout root;
    public final OverlayRowBinding header;
    public final TextView text;
    public final TimelineContainerV2View timeline;

    public TimelinePanelBinding(CustomFrameLayout root, OverlayRowBinding header, TextView text, TimelineContainerV2View timeline) {
        this.root = root;
        this.header = header;
        this.text = text;
        this.timeline = timeline;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
