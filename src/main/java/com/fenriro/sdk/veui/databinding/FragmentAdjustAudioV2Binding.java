package com.fenriro.sdk.veui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.TrackCutView;
import io.ion.app.R;

/**
 * Views of the screen that adjusts one music effect (layout fragment_adjust_audio_v2): its title
 * row (cancel, done, title), the track cut, and the start, duration and hint labels.
 */
public final class FragmentAdjustAudioV2Binding implements ViewBinding {

    /** The screen's title row. */
    public static final class InfoRow {
        public final View primaryView;
        public final View secondaryView;
        public final TextView titleText;

        public InfoRow(View primaryView, View secondaryView, TextView titleText) {
            this.primaryView = primaryView;
            this.secondaryView = secondaryView;
            this.titleText = titleText;
        }
    }

    private final ConstraintLayout root;
    public final InfoRow infoRow;
    public final TrackCutView trackCut;
    public final TextView adjustStartPositionView;
    public final TextView adjustDurationView;
    public final TextView adjustHintView;

    public FragmentAdjustAudioV2Binding(ConstraintLayout root, InfoRow infoRow, TrackCutView trackCut,
            TextView adjustStartPositionView, TextView adjustDurationView, TextView adjustHintView) {
        this.root = root;
        this.infoRow = infoRow;
        this.trackCut = trackCut;
        this.adjustStartPositionView = adjustStartPositionView;
        this.adjustDurationView = adjustDurationView;
        this.adjustHintView = adjustHintView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static FragmentAdjustAudioV2Binding bind(View view) {
        InfoRow infoRow = new InfoRow(view.findViewById(R.id.sheetCancelButton),
                view.findViewById(R.id.sheetDoneButton), view.findViewById(R.id.sheetTitle));
        return new FragmentAdjustAudioV2Binding((ConstraintLayout) view, infoRow,
                view.findViewById(R.id.trackCut), view.findViewById(R.id.adjustStartPositionView),
                view.findViewById(R.id.adjustDurationView), view.findViewById(R.id.adjustHintView));
    }
}
