package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;

/** A seek bar row with its title, value and the two stub images (PrireNixPresenter kind that binds it). */
public final class AudioSeekBinding implements ViewBinding {

    public final AppCompatSeekBar seekbar;
    public final TextView seekbarTitle;
    public final TextView seekbarValue;
    public final AppCompatImageView seekBarStub;
    public final AppCompatImageView slideStub;

    public AudioSeekBinding(AppCompatSeekBar seekbar, TextView seekbarTitle, TextView seekbarValue, AppCompatImageView seekBarStub, AppCompatImageView slideStub) {
        this.seekbar = seekbar;
        this.seekbarTitle = seekbarTitle;
        this.seekbarValue = seekbarValue;
        this.seekBarStub = seekBarStub;
        this.slideStub = slideStub;
    }

    @Override
    public View getRoot() {
        return (View) seekbar.getParent();
    }
}
