package app.databinding;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * The trimmer's volume sheet: a seek bar with its title and value for the clip's own sound
 * (volume) and for its added sound (time), each with an icon. The AI clipping screen's volume panel
 * (ViewBindingFactory kind 10) is the same block under a title row instead of the icons.
 */
public final class AudioVolumeSheetBinding implements ViewBinding {

    public final ConstraintLayout rootView;
    public final AppCompatSeekBar volumeSeekBar;
    public final TextView volumeTitle;
    public final TextView volumeText;
    public final AppCompatSeekBar timeSeekBar;
    public final TextView timeTitle;
    public final TextView timeText;
    public final AppCompatImageView volumeIcon;
    public final AppCompatImageView timeIcon;
    public final OverlayRowBinding rowBinding;

    public AudioVolumeSheetBinding(ConstraintLayout rootView, AppCompatSeekBar volumeSeekBar, TextView volumeTitle,
            TextView volumeText, AppCompatSeekBar timeSeekBar, TextView timeTitle, TextView timeText,
            AppCompatImageView volumeIcon, AppCompatImageView timeIcon) {
        this.rootView = rootView;
        this.volumeSeekBar = volumeSeekBar;
        this.volumeTitle = volumeTitle;
        this.volumeText = volumeText;
        this.timeSeekBar = timeSeekBar;
        this.timeTitle = timeTitle;
        this.timeText = timeText;
        this.volumeIcon = volumeIcon;
        this.timeIcon = timeIcon;
        this.rowBinding = null;
    }

    public AudioVolumeSheetBinding(ConstraintLayout rootView, OverlayRowBinding rowBinding, AppCompatSeekBar volumeSeekBar,
            TextView volumeTitle, TextView volumeText, AppCompatSeekBar timeSeekBar, TextView timeTitle, TextView timeText) {
        this.rootView = rootView;
        this.rowBinding = rowBinding;
        this.volumeSeekBar = volumeSeekBar;
        this.volumeTitle = volumeTitle;
        this.volumeText = volumeText;
        this.timeSeekBar = timeSeekBar;
        this.timeTitle = timeTitle;
        this.timeText = timeText;
        this.volumeIcon = null;
        this.timeIcon = null;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
