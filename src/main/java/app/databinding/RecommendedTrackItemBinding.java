package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * A recommended track of the AI clipping screen (layout recommended_track_item): its cover with
 * the play state or download progress over it, title, artist, the tap area and the adjust button.
 */
public final class RecommendedTrackItemBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final AppCompatImageButton adjustButton;
    public final TextView artistText;
    public final View clickArea;
    public final AppCompatImageView statusIcon;
    public final AppCompatImageView trackCover;
    public final TextView trackTitle;
    public final CircularProgressIndicator downloadProgress;

    public RecommendedTrackItemBinding(ConstraintLayout root, AppCompatImageButton adjustButton, TextView artistText,
            View clickArea, AppCompatImageView statusIcon, AppCompatImageView trackCover, TextView trackTitle,
            CircularProgressIndicator downloadProgress) {
        this.root = root;
        this.adjustButton = adjustButton;
        this.artistText = artistText;
        this.clickArea = clickArea;
        this.statusIcon = statusIcon;
        this.trackCover = trackCover;
        this.trackTitle = trackTitle;
        this.downloadProgress = downloadProgress;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
