package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.core.ui.widget.TrackCutView;

/** The track-cut block of a screen: its title row, the track cut and its labels. */
public final class TrackCutPanelBinding implements ViewBinding {

    public final ConstraintLayout trackCutLayout;
    public final OverlayRowBinding trackCutHeader;
    public final TextView trackCutTitle;
    public final TrackCutView trackCutView;
    public final View trackCutInnerView;
    public final AppCompatTextView trackCutLabel;
    public final AppCompatImageView trackCutIcon;
    public final TextView trackCutSecondText;
    public final AppCompatTextView trackCutSecondLabel;

    public TrackCutPanelBinding(ConstraintLayout trackCutLayout, OverlayRowBinding trackCutHeader, TextView trackCutTitle, TrackCutView trackCutView, View trackCutInnerView, AppCompatTextView trackCutLabel, AppCompatImageView trackCutIcon, TextView trackCutSecondText, AppCompatTextView trackCutSecondLabel) {
        this.trackCutLayout = trackCutLayout;
        this.trackCutHeader = trackCutHeader;
        this.trackCutTitle = trackCutTitle;
        this.trackCutView = trackCutView;
        this.trackCutInnerView = trackCutInnerView;
        this.trackCutLabel = trackCutLabel;
        this.trackCutIcon = trackCutIcon;
        this.trackCutSecondText = trackCutSecondText;
        this.trackCutSecondLabel = trackCutSecondLabel;
    }

    @Override
    public View getRoot() {
        return trackCutLayout;
    }
}
