package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * The music editor's volume sheet (layout fragment_edit_volume): close and done buttons, the
 * volume seek bar with its value label and mute icon.
 */
public final class FragmentEditVolumeBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final ImageView volumeCloseButton;
    public final ImageView volumeDoneButton;
    public final SeekBar seekBar;
    public final TextView label;
    public final ImageView minus;

    public FragmentEditVolumeBinding(ConstraintLayout root, ImageView volumeCloseButton, ImageView volumeDoneButton,
            SeekBar seekBar, TextView label, ImageView minus) {
        this.root = root;
        this.volumeCloseButton = volumeCloseButton;
        this.volumeDoneButton = volumeDoneButton;
        this.seekBar = seekBar;
        this.label = label;
        this.minus = minus;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static FragmentEditVolumeBinding bind(View view) {
        return new FragmentEditVolumeBinding((ConstraintLayout) view,
                view.findViewById(R.id.volumeCloseButton), view.findViewById(R.id.volumeDoneButton),
                view.findViewById(R.id.seekBar), view.findViewById(R.id.label), view.findViewById(R.id.minus));
    }
}
