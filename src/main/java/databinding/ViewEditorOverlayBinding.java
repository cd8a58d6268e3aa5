package databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.core.ui.widget.TitledImageView;
import com.fenriro.sdk.core.ui.widget.TrackCutView;
import com.fenriro.sdk.core.ui.widget.WaitDialogView;
import com.fenriro.sdk.veui.ui.PlaybackControllerView;
import com.fenriro.sdk.veui.ui.widget.BoardView;
import com.fenriro.sdk.veui.ui.widget.EditorActionsView;
import com.fenriro.sdk.veui.ui.widget.TimeLineEditorView;

/**
 * Views of the editor overlay (a merge layout inflated into EditorOverlayView): effect, music,
 * AutoCut and volume panels, the preview surface and board, the timeline and the actions.
 */
public final class ViewEditorOverlayBinding implements ViewBinding {

    private final View rootView;
    public final RecyclerView autoCutTracksList;
    public final TextView autoCutTextView;
    public final AppCompatImageView autoCutImageView;
    public final TrackCutView autoCutTrackCutView;
    public final TextView autoCutTrackText;
    public final ImageView cameraOverlayMusicDeleteBtn;
    public final View spacerView;
    public final View bottomSpacerView;
    public final EditorActionsView editorActionsView;
    public final TextView editorEffectsTitleView;
    public final ImageView editorEffectsLeftBtn;
    public final View editorEffectsBackground;
    public final ImageView editorEffectsRightBtn;
    public final ConstraintLayout editorAutoCutAdjustSoundParentView;
    public final ImageView editorAutoCutMusicApplyBtn;
    public final ImageView editorAutoCutMusicCloseBtn;
    public final ConstraintLayout editorAutoCutMusicParentView;
    public final ConstraintLayout editorAutoCutMusicVolumeParentView;
    public final ImageView editorAutoCutVolumeApplyBtn;
    public final ImageView editorAutoCutVolumeCloseBtn;
    public final AppCompatImageView editorBackView;
    public final BoardView editorBoardView;
    public final AppCompatImageView editorStartIconView;
    public final LinearLayout editorColorEffectsParentView;
    public final RecyclerView editorColorEffectsList;
    public final TextView editorColorEffectsActionText;
    public final PlaybackControllerView editorPlaybackController;
    public final View editorMusicSpacer;
    public final View editorMusicBackground;
    public final ImageView editorMusicVolumeBtn;
    public final TitledImageView editorOverlayMusicTopBtn;
    public final View editorOverlayMusicTopBtnBackground;
    public final FrameLayout editorSurfaceContainer;
    public final SurfaceView editorSurfaceView;
    public final TimeLineEditorView editorTimeLineView;
    public final AppCompatImageView editorEndIconView;
    public final TitledImageView editorTrimBtn;
    public final ConstraintLayout editorVisualAndTimeEffectsParentView;
    public final RecyclerView editorVisualEffectsList;
    public final WaitDialogView editorWaitDialog;
    public final AppCompatSeekBar voiceOverVolumeSeekBar;
    public final TextView voiceOverVolumeTitle;
    public final TextView voiceOverVolumeValue;
    public final LinearLayoutCompat lutIntensityContainer;
    public final AppCompatSeekBar lutIntensitySeekBar;
    public final TextView lutIntensityValue;
    public final ImageView recommendedSoundSearchBtn;
    public final AppCompatSeekBar musicVolumeSeekBar;
    public final TextView musicVolumeTitle;
    public final TextView musicVolumeValue;
    public final AppCompatTextView trackSelectedDurationText;
    public final AppCompatTextView trackTotalDurationText;
    public final ViewEditorConfigBinding editorConfigViewer;

    // The editor screen's short names for the same views: the board, the surface's frame, the
    // effects panel's undo action, the playback controller and the panel's title row.
    public final BoardView board;
    public final FrameLayout frame;
    public final TextView editorEffectUndoBtn;
    public final PlaybackControllerView playerControls;
    public final TitleRow toolbarBinding;

    /** The effects panel's title row. */
    public static final class TitleRow {
        public final TextView title;

        TitleRow(TextView title) {
            this.title = title;
        }
    }

    public ViewEditorOverlayBinding(View rootView,
            RecyclerView autoCutTracksList,
            TextView autoCutTextView,
            AppCompatImageView autoCutImageView,
            TrackCutView autoCutTrackCutView,
            TextView autoCutTrackText,
            ImageView cameraOverlayMusicDeleteBtn,
            View spacerView,
            View bottomSpacerView,
            EditorActionsView editorActionsView,
            TextView editorEffectsTitleView,
            ImageView editorEffectsLeftBtn,
            View editorEffectsBackground,
            ImageView editorEffectsRightBtn,
            ConstraintLayout editorAutoCutAdjustSoundParentView,
            ImageView editorAutoCutMusicApplyBtn,
            ImageView editorAutoCutMusicCloseBtn,
            ConstraintLayout editorAutoCutMusicParentView,
            ConstraintLayout editorAutoCutMusicVolumeParentView,
            ImageView editorAutoCutVolumeApplyBtn,
            ImageView editorAutoCutVolumeCloseBtn,
            AppCompatImageView editorBackView,
            BoardView editorBoardView,
            AppCompatImageView editorStartIconView,
            LinearLayout editorColorEffectsParentView,
            RecyclerView editorColorEffectsList,
            TextView editorColorEffectsActionText,
            PlaybackControllerView editorPlaybackController,
            View editorMusicSpacer,
            View editorMusicBackground,
            ImageView editorMusicVolumeBtn,
            TitledImageView editorOverlayMusicTopBtn,
            View editorOverlayMusicTopBtnBackground,
            FrameLayout editorSurfaceContainer,
            SurfaceView editorSurfaceView,
            TimeLineEditorView editorTimeLineView,
            AppCompatImageView editorEndIconView,
            TitledImageView editorTrimBtn,
            ConstraintLayout editorVisualAndTimeEffectsParentView,
            RecyclerView editorVisualEffectsList,
            WaitDialogView editorWaitDialog,
            AppCompatSeekBar voiceOverVolumeSeekBar,
            TextView voiceOverVolumeTitle,
            TextView voiceOverVolumeValue,
            LinearLayoutCompat lutIntensityContainer,
            AppCompatSeekBar lutIntensitySeekBar,
            TextView lutIntensityValue,
            ImageView recommendedSoundSearchBtn,
            AppCompatSeekBar musicVolumeSeekBar,
            TextView musicVolumeTitle,
            TextView musicVolumeValue,
            AppCompatTextView trackSelectedDurationText,
            AppCompatTextView trackTotalDurationText,
            ViewEditorConfigBinding editorConfigViewer) {
        this.rootView = rootView;
        this.autoCutTracksList = autoCutTracksList;
        this.autoCutTextView = autoCutTextView;
        this.autoCutImageView = autoCutImageView;
        this.autoCutTrackCutView = autoCutTrackCutView;
        this.autoCutTrackText = autoCutTrackText;
        this.cameraOverlayMusicDeleteBtn = cameraOverlayMusicDeleteBtn;
        this.spacerView = spacerView;
        this.bottomSpacerView = bottomSpacerView;
        this.editorActionsView = editorActionsView;
        this.editorEffectsTitleView = editorEffectsTitleView;
        this.editorEffectsLeftBtn = editorEffectsLeftBtn;
        this.editorEffectsBackground = editorEffectsBackground;
        this.editorEffectsRightBtn = editorEffectsRightBtn;
        this.editorAutoCutAdjustSoundParentView = editorAutoCutAdjustSoundParentView;
        this.editorAutoCutMusicApplyBtn = editorAutoCutMusicApplyBtn;
        this.editorAutoCutMusicCloseBtn = editorAutoCutMusicCloseBtn;
        this.editorAutoCutMusicParentView = editorAutoCutMusicParentView;
        this.editorAutoCutMusicVolumeParentView = editorAutoCutMusicVolumeParentView;
        this.editorAutoCutVolumeApplyBtn = editorAutoCutVolumeApplyBtn;
        this.editorAutoCutVolumeCloseBtn = editorAutoCutVolumeCloseBtn;
        this.editorBackView = editorBackView;
        this.editorBoardView = editorBoardView;
        this.editorStartIconView = editorStartIconView;
        this.editorColorEffectsParentView = editorColorEffectsParentView;
        this.editorColorEffectsList = editorColorEffectsList;
        this.editorColorEffectsActionText = editorColorEffectsActionText;
        this.editorPlaybackController = editorPlaybackController;
        this.editorMusicSpacer = editorMusicSpacer;
        this.editorMusicBackground = editorMusicBackground;
        this.editorMusicVolumeBtn = editorMusicVolumeBtn;
        this.editorOverlayMusicTopBtn = editorOverlayMusicTopBtn;
        this.editorOverlayMusicTopBtnBackground = editorOverlayMusicTopBtnBackground;
        this.editorSurfaceContainer = editorSurfaceContainer;
        this.editorSurfaceView = editorSurfaceView;
        this.editorTimeLineView = editorTimeLineView;
        this.editorEndIconView = editorEndIconView;
        this.editorTrimBtn = editorTrimBtn;
        this.editorVisualAndTimeEffectsParentView = editorVisualAndTimeEffectsParentView;
        this.editorVisualEffectsList = editorVisualEffectsList;
        this.editorWaitDialog = editorWaitDialog;
        this.voiceOverVolumeSeekBar = voiceOverVolumeSeekBar;
        this.voiceOverVolumeTitle = voiceOverVolumeTitle;
        this.voiceOverVolumeValue = voiceOverVolumeValue;
        this.lutIntensityContainer = lutIntensityContainer;
        this.lutIntensitySeekBar = lutIntensitySeekBar;
        this.lutIntensityValue = lutIntensityValue;
        this.recommendedSoundSearchBtn = recommendedSoundSearchBtn;
        this.musicVolumeSeekBar = musicVolumeSeekBar;
        this.musicVolumeTitle = musicVolumeTitle;
        this.musicVolumeValue = musicVolumeValue;
        this.trackSelectedDurationText = trackSelectedDurationText;
        this.trackTotalDurationText = trackTotalDurationText;
        this.editorConfigViewer = editorConfigViewer;
        this.board = editorBoardView;
        this.frame = editorSurfaceContainer;
        this.editorEffectUndoBtn = editorColorEffectsActionText;
        this.playerControls = editorPlaybackController;
        this.toolbarBinding = new TitleRow(editorEffectsTitleView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
