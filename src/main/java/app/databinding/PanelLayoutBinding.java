package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import app.R;

/** A tools panel: its vertical title, finish button and seek bar. */
public final class PanelLayoutBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final TextView effectsVerticalTextView;
    public final AppCompatImageButton finishTransformTextView;
    public final AppCompatSeekBar textTransformSeekBar;

    public PanelLayoutBinding(ConstraintLayout root, TextView effectsVerticalTextView, AppCompatImageButton finishTransformTextView, AppCompatSeekBar textTransformSeekBar) {
        this.root = root;
        this.effectsVerticalTextView = effectsVerticalTextView;
        this.finishTransformTextView = finishTransformTextView;
        this.textTransformSeekBar = textTransformSeekBar;
    }

    /** Binds a panel that was inflated elsewhere; views the panel lacks stay null. */
    public static PanelLayoutBinding bind(View view) {
        return new PanelLayoutBinding((ConstraintLayout) view, view.findViewById(R.id.effectsVerticalTextView),
                view.findViewById(R.id.previewPlayButton), view.findViewById(R.id.textTransformSeekBar));
    }

    /** The search panel is bound like any other panel. */
    public static PanelLayoutBinding bindPanel(View view) {
        return bind(view);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
