/*
 * Binds the timeline editor screen, whose root is a CoordinatorLayout, to its playback controller,
 * preview and overlay containers, board, surface, timeline container, record button, bottom panel
 * and title. bind checks a fixed chain of ids under the root, one nested step at a time, and
 * builds the binding only if every step resolves. The first step that does not resolve ends the
 * chain with a NullPointerException naming its resource. The constructor then looks up four more
 * views from the root itself; these are not checked and can be null.
 */
package app.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.R;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.PlaybackControllerView;
import com.fenriro.sdk.veui.ui.widget.BoardView;
import com.fenriro.sdk.veui.ui.widget.music.VoiceRecordingButton;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView;
import com.bumptech.glide.c_2;

/**
 * Fields fall into two groups: the views that bind requires and passes in, and the last four,
 * which the constructor looks up on its own.
 */
public final class TimelineEditorBinding implements ViewBinding {

    public final CoordinatorLayout root;
    public final PlaybackControllerView playbackController;
    public final FrameLayout previewContainer;
    public final RecyclerView timelineList;
    public final BoardView board;
    public final ConstraintLayout controls;
    public final SurfaceView surface;
    public final FrameLayout overlayContainer;
    public final TimelineContainerView timeline;
    public final VoiceRecordingButton recordButton;
    public final FrameLayout panel;
    public final TextView title;
    /** The music editor's views of this layout, looked up from root. */
    public final View voiceRecordingControllerUndoButton;
    public final View timelineEffectEditorActionButtonsContainer;
    public final LinearLayout timelineEffectEditorVoiceRecordingContainer;
    public final View effectEditorParentView;

    public TimelineEditorBinding(CoordinatorLayout root,
                                 PlaybackControllerView playbackController,
                                 FrameLayout previewContainer,
                                 RecyclerView timelineList,
                                 BoardView board,
                                 ConstraintLayout controls,
                                 SurfaceView surface,
                                 FrameLayout overlayContainer,
                                 TimelineContainerView timeline,
                                 VoiceRecordingButton recordButton,
                                 FrameLayout panel,
                                 TextView title) {
        this.root = root;
        this.playbackController = playbackController;
        this.previewContainer = previewContainer;
        this.timelineList = timelineList;
        this.board = board;
        this.controls = controls;
        this.surface = surface;
        this.overlayContainer = overlayContainer;
        this.timeline = timeline;
        this.recordButton = recordButton;
        this.panel = panel;
        this.title = title;
        // Looked up with findViewById after the required fields are set. Each search covers root
        // and everything below it, and a null result is kept as is, so any of these four may be
        // absent without failing the bind.
        this.voiceRecordingControllerUndoButton = root.findViewById(R.id.voiceRecordingControllerUndoButton);
        this.timelineEffectEditorActionButtonsContainer = root.findViewById(R.id.timelineEffectEditorActionButtonsContainer);
        this.timelineEffectEditorVoiceRecordingContainer = root.findViewById(R.id.timelineEffectEditorVoiceRecordingContainer);
        this.effectEditorParentView = root.findViewById(R.id.effectEditorParentView);
    }

    /**
     * Each step writes the id it is about to try into id before the lookup, so a failed step
     * leaves its own id there. For example, if previewContainer is missing, id holds
     * R.id.previewContainer when control falls out of the chain, and the exception reads "Missing
     * required view with ID: " followed by that resource name.
     */
    public static TimelineEditorBinding bind(View rootView) {
        int id = R.id.barrier;
        // The barrier, and later controlsBackground, are checked for presence only. Neither is
        // stored, but a layout lacking either still fails to bind.
        if (((Barrier) c_2.j(rootView, R.id.barrier)) != null) {
            // The root is cast only after the barrier check passes. A root of another type
            // therefore fails with ClassCastException only when the barrier exists; otherwise the
            // missing-view error is thrown first.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
            id = R.id.playbackController;
            PlaybackControllerView playbackController =
                    (PlaybackControllerView) c_2.j(rootView, R.id.playbackController);
            if (playbackController != null) {
                id = R.id.previewContainer;
                FrameLayout previewContainer =
                        (FrameLayout) c_2.j(rootView, R.id.previewContainer);
                if (previewContainer != null) {
                    id = R.id.timelineList;
                    RecyclerView timelineList =
                            (RecyclerView) c_2.j(rootView, R.id.timelineList);
                    if (timelineList != null) {
                        id = R.id.board;
                        BoardView board = (BoardView) c_2.j(rootView, R.id.board);
                        if (board != null) {
                            id = R.id.controls;
                            ConstraintLayout controls =
                                    (ConstraintLayout) c_2.j(rootView, R.id.controls);
                            if (controls != null) {
                                id = R.id.controlsBackground;
                                if (((FrameLayout) c_2.j(rootView, R.id.controlsBackground)) != null) {
                                    // The surface is found under the editor_video_preview id, not
                                    // an id named after the field.
                                    id = R.id.editor_video_preview;
                                    SurfaceView surface =
                                            (SurfaceView) c_2.j(rootView, R.id.editor_video_preview);
                                    if (surface != null) {
                                        id = R.id.overlayContainer;
                                        FrameLayout overlayContainer =
                                                (FrameLayout) c_2.j(rootView, R.id.overlayContainer);
                                        if (overlayContainer != null) {
                                            id = R.id.timeline;
                                            TimelineContainerView timeline =
                                                    (TimelineContainerView) c_2.j(rootView, R.id.timeline);
                                            if (timeline != null) {
                                                // The view stored as recordButton is found under the
                                                // timelineButtonsBar id and cast to
                                                // VoiceRecordingButton. That id must name such a
                                                // view in the layout, or the cast throws.
                                                id = R.id.timelineButtonsBar;
                                                VoiceRecordingButton recordButton =
                                                        (VoiceRecordingButton) c_2.j(rootView, R.id.timelineButtonsBar);
                                                if (recordButton != null) {
                                                    id = R.id.timelineEditorBottomSheetLayout;
                                                    FrameLayout panel =
                                                            (FrameLayout) c_2.j(rootView, R.id.timelineEditorBottomSheetLayout);
                                                    if (panel != null) {
                                                        id = R.id.toolBarTitle;
                                                        TextView title =
                                                                (TextView) c_2.j(rootView, R.id.toolBarTitle);
                                                        if (title != null) {
                                                            // Reached only when every lookup above is non-null.
                                                            // Several parameters share a type (three
                                                            // FrameLayout), so swapping previewContainer,
                                                            // overlayContainer or panel here would compile but
                                                            // bind the wrong view.
                                                            return new TimelineEditorBinding(
                                                                    coordinatorLayout,
                                                                    playbackController,
                                                                    previewContainer,
                                                                    timelineList,
                                                                    board,
                                                                    controls,
                                                                    surface,
                                                                    overlayContainer,
                                                                    timeline,
                                                                    recordButton,
                                                                    panel,
                                                                    title);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed step; id still holds the last value written, which is the id
        // whose lookup returned null.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public android.view.View getRoot() {
        // Returns the CoordinatorLayout the binding was built from.
        return root;
    }
}
