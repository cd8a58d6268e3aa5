package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerContainerView;

/** An audio track panel: mute, pan and speed ranges with their titles and the trimmer container. */
public final class EditTrackBinding implements ViewBinding {

    public final TextView muteChip;
    public final SeekBar muteVolumeRange;
    public final TextView panSeparator;
    public final SeekBar panVolumeRange;
    public final TextView panelTopMuteTv;
    public final TextView panelTopPanTv;
    public final SeekBar speedVolumeRange;
    public final ImageView image1;
    public final ImageView image2;
    public final TextView titleText;
    public final TextView panelTopVolumeTv;
    public final Group positionBarrier;
    public final MediaTrimmerContainerView trimmerContainerView;

    public EditTrackBinding(TextView muteChip, SeekBar muteVolumeRange, TextView panSeparator, SeekBar panVolumeRange, TextView panelTopMuteTv, TextView panelTopPanTv, SeekBar speedVolumeRange, ImageView image1, ImageView image2, TextView titleText, TextView panelTopVolumeTv, Group positionBarrier, MediaTrimmerContainerView trimmerContainerView) {
        this.muteChip = muteChip;
        this.muteVolumeRange = muteVolumeRange;
        this.panSeparator = panSeparator;
        this.panVolumeRange = panVolumeRange;
        this.panelTopMuteTv = panelTopMuteTv;
        this.panelTopPanTv = panelTopPanTv;
        this.speedVolumeRange = speedVolumeRange;
        this.image1 = image1;
        this.image2 = image2;
        this.titleText = titleText;
        this.panelTopVolumeTv = panelTopVolumeTv;
        this.positionBarrier = positionBarrier;
        this.trimmerContainerView = trimmerContainerView;
    }

    @Override
    public View getRoot() {
        return (View) muteChip.getParent();
    }
}
