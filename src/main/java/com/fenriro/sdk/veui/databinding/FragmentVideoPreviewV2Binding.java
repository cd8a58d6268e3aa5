package com.fenriro.sdk.veui.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.BoardView;
import io.ion.app.R;

/**
 * Views of the V2 preview screen (layout fragment_video_preview_v2): the surface with its board,
 * the back, next and edit buttons, the seek bar with the position, the play button and the export
 * progress.
 */
public final class FragmentVideoPreviewV2Binding implements ViewBinding {

    private final ConstraintLayout root;
    public final SurfaceView surfaceView;
    public final BoardView boardView;
    /** The board over the player, as the preview's handlers name it. */
    public final BoardView playerView;
    public final View backButton;
    public final View nextButton;
    public final View editButton;
    public final SeekBar seekBar;
    public final TextView textPosition;
    public final View playButton;
    public final TextView textPreviewLoading;
    public final ProgressBar progressPreview;

    public FragmentVideoPreviewV2Binding(ConstraintLayout root, SurfaceView surfaceView,
            BoardView boardView, View backButton, View nextButton, View editButton, SeekBar seekBar,
            TextView textPosition, View playButton, TextView textPreviewLoading,
            ProgressBar progressPreview) {
        this.root = root;
        this.surfaceView = surfaceView;
        this.boardView = boardView;
        this.playerView = boardView;
        this.backButton = backButton;
        this.nextButton = nextButton;
        this.editButton = editButton;
        this.seekBar = seekBar;
        this.textPosition = textPosition;
        this.playButton = playButton;
        this.textPreviewLoading = textPreviewLoading;
        this.progressPreview = progressPreview;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static FragmentVideoPreviewV2Binding bind(View view) {
        return new FragmentVideoPreviewV2Binding((ConstraintLayout) view,
                view.findViewById(R.id.previewSurfaceView), view.findViewById(R.id.previewBoardView),
                view.findViewById(R.id.previewBackButton), view.findViewById(R.id.previewNextButton),
                view.findViewById(R.id.previewEditButton), view.findViewById(R.id.previewSeekBar),
                view.findViewById(R.id.previewTextPosition), view.findViewById(R.id.previewPlayButton),
                view.findViewById(R.id.previewLoadingText), view.findViewById(R.id.previewProgress));
    }

    /** The playback position label, bar and the screen's root, as the preview's handlers name them. */
    public TextView getProgressText() {
        return textPosition;
    }

    public SeekBar getProgressBar() {
        return seekBar;
    }

    public ConstraintLayout getVideoPreviewParentView() {
        return root;
    }
}
