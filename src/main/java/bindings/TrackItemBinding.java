package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import io.ion.app.R;

/** A track row of the music library V2 (layout track_item); progress is trackProgress under the holder's name. */
public final class TrackItemBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final ConstraintLayout trackRootView;
    public final View background;
    public final View content;
    public final View actionPanel;
    public final View trackTapArea;
    public final AppCompatImageView trackCover;
    public final AppCompatImageView image;
    public final AppCompatTextView trackTitle;
    public final AppCompatTextView trackSubtitle;
    public final AppCompatTextView trackDuration;
    public final AppCompatImageView warningImageView;
    public final AppCompatImageView trackBookmark;
    public final AppCompatImageView trackMenu;
    public final AppCompatImageView trackAccept;
    public final AppCompatImageView trackCancel;
    public final ProgressBar downloadProgress;
    public final LinearProgressIndicator trackProgress;
    public final LinearProgressIndicator progress;

    private TrackItemBinding(ConstraintLayout root) {
        this.root = root;
        this.trackRootView = root;
        this.background = root.findViewById(R.id.background);
        this.content = root.findViewById(R.id.content);
        this.actionPanel = root.findViewById(R.id.actionPanel);
        this.trackTapArea = root.findViewById(R.id.trackTapArea);
        this.trackCover = root.findViewById(R.id.trackCover);
        this.image = root.findViewById(R.id.image);
        this.trackTitle = root.findViewById(R.id.trackTitle);
        this.trackSubtitle = root.findViewById(R.id.trackSubtitle);
        this.trackDuration = root.findViewById(R.id.trackDuration);
        this.warningImageView = root.findViewById(R.id.warningImageView);
        this.trackBookmark = root.findViewById(R.id.trackBookmark);
        this.trackMenu = root.findViewById(R.id.trackMenu);
        this.trackAccept = root.findViewById(R.id.trackAccept);
        this.trackCancel = root.findViewById(R.id.trackCancel);
        this.downloadProgress = root.findViewById(R.id.downloadProgress);
        this.trackProgress = root.findViewById(R.id.trackProgress);
        this.progress = trackProgress;
    }

    public static TrackItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new TrackItemBinding((ConstraintLayout) inflater.inflate(R.layout.track_item, parent, attachToParent));
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
