package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;

/** A loading screen: top and bottom titles, bottom text and the progress bar. */
public final class LoadingFragmentBinding implements ViewBinding {

    public final TextView bottomText;
    public final TextView bottomTitle;
    public final AppCompatSeekBar progress;
    public final TextView topTitle;

    public LoadingFragmentBinding(TextView bottomText, TextView bottomTitle, AppCompatSeekBar progress, TextView topTitle) {
        this.bottomText = bottomText;
        this.bottomTitle = bottomTitle;
        this.progress = progress;
        this.topTitle = topTitle;
    }

    @Override
    public View getRoot() {
        return (View) bottomText.getParent();
    }
}
