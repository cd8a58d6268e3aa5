package app.garnerex.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * A track row of the music browser V1 (layout garnerex_track_item; TrackAdapter's ITEM rows),
 * under the names TrackViewHolder reads: subtitle is the track's title, leftHandle the row's
 * layout (dimmed while the track is unavailable).
 */
public final class GarneRexTrackItemBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final CircularProgressIndicator trackDownloadingAnimationView;
    public final ImageView trackDownloadingCancelButton;
    public final TextView trackDuration;
    public final ImageView trackErrorImage;
    public final ConstraintLayout leftHandle;
    public final TextView subtitle;
    public final AppCompatSeekBar trackSeekBar;
    public final TextView trackUseBtn;

    public GarneRexTrackItemBinding(ConstraintLayout root, CircularProgressIndicator trackDownloadingAnimationView,
            ImageView trackDownloadingCancelButton, TextView trackDuration, ImageView trackErrorImage,
            ConstraintLayout leftHandle, TextView subtitle, AppCompatSeekBar trackSeekBar, TextView trackUseBtn) {
        this.root = root;
        this.trackDownloadingAnimationView = trackDownloadingAnimationView;
        this.trackDownloadingCancelButton = trackDownloadingCancelButton;
        this.trackDuration = trackDuration;
        this.trackErrorImage = trackErrorImage;
        this.leftHandle = leftHandle;
        this.subtitle = subtitle;
        this.trackSeekBar = trackSeekBar;
        this.trackUseBtn = trackUseBtn;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
