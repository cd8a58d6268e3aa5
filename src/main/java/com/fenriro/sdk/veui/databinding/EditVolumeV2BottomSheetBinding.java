package com.fenriro.sdk.veui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.databinding.OverlayRowBinding;
import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;
import io.ion.app.R;

/**
 * Views of the V2 volume sheet (layout edit_volume_v2_bottom_sheet): the touchable background
 * above the sheet, the header row (cancel, done, title), the label, the controls and the seek bar
 * with its value.
 */
public final class EditVolumeV2BottomSheetBinding implements ViewBinding {

    private final FrameLayout root;
    public final CustomFrameLayout backgroundView;
    public final OverlayRowBinding headerRow;
    public final TextView labelText;
    public final View controlsLayout;
    public final SeekBar seekBar;
    public final TextView valueText;

    public EditVolumeV2BottomSheetBinding(FrameLayout root, CustomFrameLayout backgroundView,
            OverlayRowBinding headerRow, TextView labelText, View controlsLayout, SeekBar seekBar,
            TextView valueText) {
        this.root = root;
        this.backgroundView = backgroundView;
        this.headerRow = headerRow;
        this.labelText = labelText;
        this.controlsLayout = controlsLayout;
        this.seekBar = seekBar;
        this.valueText = valueText;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static EditVolumeV2BottomSheetBinding bind(View view) {
        return new EditVolumeV2BottomSheetBinding((FrameLayout) view, view.findViewById(R.id.backgroundView),
                OverlayRowBinding.bind(view.findViewById(R.id.headerRow)), view.findViewById(R.id.labelText),
                view.findViewById(R.id.controlsLayout), view.findViewById(R.id.seekBar),
                view.findViewById(R.id.valueText));
    }
}
