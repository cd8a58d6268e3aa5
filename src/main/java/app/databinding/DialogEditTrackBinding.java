package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerContainerView;
import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerView;

import io.ion.app.R;

/**
 * The music editor's track sheet (layout dialog_edit_track): close and done buttons, the track's
 * trimmer (the container with its sound wave; editTrackTrimmer is the trimmer inside it), its volume
 * and its two fades with their values in seconds; the track's name above the trimmer.
 */
public final class DialogEditTrackBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final ImageView editTrackCloseBtn;
    public final ImageView editTrackDoneBtn;
    public final MediaTrimmerContainerView trimmerContainer;
    public final MediaTrimmerView editTrackTrimmer;
    public final SeekBar editTrackVolumeProgress;
    public final SeekBar editTrackFadeInProgress;
    public final TextView editTrackFadeInValue;
    public final SeekBar editTrackFadeOutProgress;
    public final TextView editTrackFadeOutValue;
    public final Group groupOfFades;
    public final TextView positionText;
    public final TextView durationText;
    public final TextView volumePercentText;
    public final TextView trackNameView;

    public DialogEditTrackBinding(ConstraintLayout root, ImageView editTrackCloseBtn, ImageView editTrackDoneBtn,
            MediaTrimmerView editTrackTrimmer, SeekBar editTrackVolumeProgress, SeekBar editTrackFadeInProgress,
            TextView editTrackFadeInValue, SeekBar editTrackFadeOutProgress, TextView editTrackFadeOutValue,
            Group groupOfFades, TextView positionText, TextView durationText, TextView volumePercentText,
            MediaTrimmerContainerView trimmerContainer, TextView trackNameView) {
        this.root = root;
        this.trackNameView = trackNameView;
        this.trimmerContainer = trimmerContainer;
        this.editTrackCloseBtn = editTrackCloseBtn;
        this.editTrackDoneBtn = editTrackDoneBtn;
        this.editTrackTrimmer = editTrackTrimmer;
        this.editTrackVolumeProgress = editTrackVolumeProgress;
        this.editTrackFadeInProgress = editTrackFadeInProgress;
        this.editTrackFadeInValue = editTrackFadeInValue;
        this.editTrackFadeOutProgress = editTrackFadeOutProgress;
        this.editTrackFadeOutValue = editTrackFadeOutValue;
        this.groupOfFades = groupOfFades;
        this.positionText = positionText;
        this.durationText = durationText;
        this.volumePercentText = volumePercentText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static DialogEditTrackBinding bind(View view) {
        return new DialogEditTrackBinding((ConstraintLayout) view,
                view.findViewById(R.id.editTrackCloseBtn), view.findViewById(R.id.editTrackDoneBtn),
                view.findViewById(R.id.mediaTrimmerView), view.findViewById(R.id.editTrackVolumeProgress),
                view.findViewById(R.id.editTrackFadeInProgress), view.findViewById(R.id.editTrackFadeInValue),
                view.findViewById(R.id.editTrackFadeOutProgress), view.findViewById(R.id.editTrackFadeOutValue),
                view.findViewById(R.id.groupOfFades), view.findViewById(R.id.positionText),
                view.findViewById(R.id.durationText), view.findViewById(R.id.volumePercentText),
                view.findViewById(R.id.trimmerContainer), view.findViewById(R.id.trackNameView));
    }
}
