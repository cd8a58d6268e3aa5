package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** The two-seek-bar block of a screen: its title row and each seek bar with its title and value. */
public final class DualSeekBarPanelBinding implements ViewBinding {

    public final ConstraintLayout seekBarsLayout;
    public final OverlayRowBinding seekBarsHeader;
    public final AppCompatSeekBar firstSeekBar;
    public final TextView firstSeekBarTitle;
    public final TextView firstSeekBarValue;
    public final AppCompatSeekBar secondSeekBar;
    public final TextView secondSeekBarTitle;
    public final TextView secondSeekBarValue;

    public DualSeekBarPanelBinding(ConstraintLayout seekBarsLayout, OverlayRowBinding seekBarsHeader, AppCompatSeekBar firstSeekBar, TextView firstSeekBarTitle, TextView firstSeekBarValue, AppCompatSeekBar secondSeekBar, TextView secondSeekBarTitle, TextView secondSeekBarValue) {
        this.seekBarsLayout = seekBarsLayout;
        this.seekBarsHeader = seekBarsHeader;
        this.firstSeekBar = firstSeekBar;
        this.firstSeekBarTitle = firstSeekBarTitle;
        this.firstSeekBarValue = firstSeekBarValue;
        this.secondSeekBar = secondSeekBar;
        this.secondSeekBarTitle = secondSeekBarTitle;
        this.secondSeekBarValue = secondSeekBarValue;
    }

    @Override
    public View getRoot() {
        return seekBarsLayout;
    }
}
