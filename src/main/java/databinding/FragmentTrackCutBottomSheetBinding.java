package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.TrackCutView;

import io.ion.app.R;

/**
 * The track-cut sheet (layout fragment_track_cut_bottom_sheet): the track's cover, title, subtitle and
 * duration, the cut view with the played time, and the close and apply buttons.
 */
public final class FragmentTrackCutBottomSheetBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final ImageView trackCover;
    public final TextView trackCutTitle;
    public final TextView trackCutSubtitle;
    public final TextView trackCutDuration;
    public final TrackCutView trackCutView;
    public final TextView playerDisplayTime;
    public final ImageView trackCutClose;
    public final TextView trackCutApply;

    public FragmentTrackCutBottomSheetBinding(ConstraintLayout root, ImageView trackCover, TextView trackCutTitle,
            TextView trackCutSubtitle, TextView trackCutDuration, TrackCutView trackCutView,
            TextView playerDisplayTime, ImageView trackCutClose, TextView trackCutApply) {
        this.root = root;
        this.trackCover = trackCover;
        this.trackCutTitle = trackCutTitle;
        this.trackCutSubtitle = trackCutSubtitle;
        this.trackCutDuration = trackCutDuration;
        this.trackCutView = trackCutView;
        this.playerDisplayTime = playerDisplayTime;
        this.trackCutClose = trackCutClose;
        this.trackCutApply = trackCutApply;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static FragmentTrackCutBottomSheetBinding bind(View view) {
        return new FragmentTrackCutBottomSheetBinding((ConstraintLayout) view,
                view.findViewById(R.id.trackCover), view.findViewById(R.id.trackCutTitle),
                view.findViewById(R.id.trackCutSubtitle), view.findViewById(R.id.trackCutDuration),
                view.findViewById(R.id.trackCutView), view.findViewById(R.id.playerDisplayTime),
                view.findViewById(R.id.trackCutClose), view.findViewById(R.id.trackCutApply));
    }
}
