/*
 * Holds a track-cut row under generic field names, and the two constructors fill the same fields
 * from different view types. content is typed Object because one constructor gives it a nested
 * OverlayRowBinding and the other a CircularProgressIndicator. trackCut, the handles and the
 * divider are plain Views for the same reason.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.TrackCutView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class TrackCutBinding implements ViewBinding {

    public final ConstraintLayout root;
    /**
     * May hold either a binding or a progress indicator, so readers must test its runtime type
     * with instanceof before casting.
     */
    public final Object content;
    public final TextView title;
    public final View trackCut;
    public final TextView subtitle;
    public final View divider;
    public final View leftHandle;
    public final View rightHandle;
    public final View endHandle;

    /**
     * With this constructor, trackCut is a TrackCutView, leftHandle and rightHandle are
     * AppCompatTextViews, and endHandle is an AppCompatImageView.
     */
    public TrackCutBinding(ConstraintLayout root,
                           OverlayRowBinding content,
                           TextView title,
                           TrackCutView trackCut,
                           View divider,
                           AppCompatTextView leftHandle,
                           AppCompatImageView endHandle,
                           TextView subtitle,
                           AppCompatTextView rightHandle) {
        this.root = root;
        this.content = content;
        this.title = title;
        this.trackCut = trackCut;
        this.divider = divider;
        this.leftHandle = leftHandle;
        this.endHandle = endHandle;
        this.subtitle = subtitle;
        this.rightHandle = rightHandle;
    }

    /**
     * With this constructor, trackCut holds an ImageView, leftHandle a ConstraintLayout,
     * rightHandle a seek bar and endHandle a TextView. Code that reads these fields must not
     * assume the first constructor's types.
     */
    public TrackCutBinding(ConstraintLayout root,
                           CircularProgressIndicator content,
                           ImageView trackCutView,
                           TextView title,
                           ImageView divider,
                           ConstraintLayout leftHandle,
                           TextView subtitle,
                           AppCompatSeekBar rightHandle,
                           TextView endHandle) {
        this.root = root;
        this.content = content;
        this.trackCut = trackCutView;
        this.title = title;
        this.divider = divider;
        this.leftHandle = leftHandle;
        this.subtitle = subtitle;
        this.rightHandle = rightHandle;
        this.endHandle = endHandle;
    }

    @Override
    public android.view.View getRoot() {
        return root;
    }
}
