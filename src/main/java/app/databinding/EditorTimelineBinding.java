package app.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.core.ui.widget.WaitDialogView;
import com.fenriro.sdk.veui.ui.widget.TrimmerView;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView;

/** The audio trim timeline screen: duration texts, trimmer, preview stub and progress, full trimmer and timeline lists, wait view. */
public final class EditorTimelineBinding implements ViewBinding {

    public final TextView durationTextView;
    public final TextView durationTitle;
    public final TrimmerView trimmerView;
    public final AppCompatImageView editorAudioPanelTrimmerPlayStub;
    public final AppCompatImageButton editorAudioPanelTrimmerProgress;
    public final SurfaceView editorAudioPanelTrimmerProgressSurfaceView;
    public final TextView editorAudioPanelTrimmerValue;
    public final TextView editorAudioPanelTrimmerValueEnd;
    public final RecyclerView thumbnailSequenceRecyclerView;
    public final ConstraintLayout root;
    public final FrameLayout fullTrimmerContainer;
    public final TextView fullTrimmerTitle;
    public final RecyclerView fullTrimmerRecyclerView;
    public final RecyclerView fullTimelineRecyclerView;
    public final TimelineContainerView timelineContainerView;
    public final RecyclerView trimmerAudiosView;
    public final WaitDialogView waitView;

    public EditorTimelineBinding(TextView durationTextView, TextView durationTitle, TrimmerView trimmerView, AppCompatImageView editorAudioPanelTrimmerPlayStub, AppCompatImageButton editorAudioPanelTrimmerProgress, SurfaceView editorAudioPanelTrimmerProgressSurfaceView, TextView editorAudioPanelTrimmerValue, TextView editorAudioPanelTrimmerValueEnd, RecyclerView thumbnailSequenceRecyclerView, ConstraintLayout root, FrameLayout fullTrimmerContainer, TextView fullTrimmerTitle, RecyclerView fullTrimmerRecyclerView, RecyclerView fullTimelineRecyclerView, TimelineContainerView timelineContainerView, RecyclerView trimmerAudiosView, WaitDialogView waitView) {
        this.durationTextView = durationTextView;
        this.durationTitle = durationTitle;
        this.trimmerView = trimmerView;
        this.editorAudioPanelTrimmerPlayStub = editorAudioPanelTrimmerPlayStub;
        this.editorAudioPanelTrimmerProgress = editorAudioPanelTrimmerProgress;
        this.editorAudioPanelTrimmerProgressSurfaceView = editorAudioPanelTrimmerProgressSurfaceView;
        this.editorAudioPanelTrimmerValue = editorAudioPanelTrimmerValue;
        this.editorAudioPanelTrimmerValueEnd = editorAudioPanelTrimmerValueEnd;
        this.thumbnailSequenceRecyclerView = thumbnailSequenceRecyclerView;
        this.root = root;
        this.fullTrimmerContainer = fullTrimmerContainer;
        this.fullTrimmerTitle = fullTrimmerTitle;
        this.fullTrimmerRecyclerView = fullTrimmerRecyclerView;
        this.fullTimelineRecyclerView = fullTimelineRecyclerView;
        this.timelineContainerView = timelineContainerView;
        this.trimmerAudiosView = trimmerAudiosView;
        this.waitView = waitView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
