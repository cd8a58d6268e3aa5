package app.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.TrimmerView;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView;

import io.ion.app.R;

/**
 * Views of the video trimmer screen (layout fragment_video_trimmer): preview surface, play and aspect
 * buttons, cancel and done, the clips slider, the trim timeline and the frames, ranges, hints and
 * transitions lists, the aspects and timeline action lists, the hint text and the time labels.
 */
public final class FragmentVideoTrimmerBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final ConstraintLayout trimmerContainer;
    public final SurfaceView trimSurfaceView;
    public final ImageButton trimPlayButton;
    public final ImageButton trimAspectBtn;
    public final ImageButton trimmerActionCancelButton;
    public final ImageButton trimmerActionDoneButton;
    public final TimelineContainerView trimMultiThumbSlider;
    public final TrimmerView trimTimeline;
    /** The names the thumbs collector reads: the trim timeline, and the slider's video row. */
    public final TrimmerView trimmerView;
    public final TimelineVideoContainerView timelineView;
    public final RecyclerView trimFramesRecyclerView;
    public final RecyclerView trimRangesRecyclerView;
    public final RecyclerView trimHintsRecyclerView;
    public final RecyclerView transitionsRecycler;
    public final RecyclerView trimmerAspectsRecyclerView;
    public final RecyclerView trimmerTimelineActionButtonsRecyclerView;
    public final TextView trimmerThumbsHintText;
    public final TextView singleTrimmerTotalTimeView;
    public final TextView singleTrimmerCurrentTimeView;
    public final View volumeAnchor;
    public final FrameLayout dialogContainer;

    public FragmentVideoTrimmerBinding(ConstraintLayout root, ConstraintLayout trimmerContainer,
            SurfaceView trimSurfaceView, ImageButton trimPlayButton, ImageButton trimAspectBtn,
            ImageButton trimmerActionCancelButton, ImageButton trimmerActionDoneButton,
            TimelineContainerView trimMultiThumbSlider, TrimmerView trimTimeline,
            RecyclerView trimFramesRecyclerView, RecyclerView trimRangesRecyclerView,
            RecyclerView trimHintsRecyclerView, RecyclerView transitionsRecycler,
            RecyclerView trimmerAspectsRecyclerView, RecyclerView trimmerTimelineActionButtonsRecyclerView,
            TextView trimmerThumbsHintText, TextView singleTrimmerTotalTimeView,
            TextView singleTrimmerCurrentTimeView, View volumeAnchor, FrameLayout dialogContainer) {
        this.root = root;
        this.trimmerContainer = trimmerContainer;
        this.trimSurfaceView = trimSurfaceView;
        this.trimPlayButton = trimPlayButton;
        this.trimAspectBtn = trimAspectBtn;
        this.trimmerActionCancelButton = trimmerActionCancelButton;
        this.trimmerActionDoneButton = trimmerActionDoneButton;
        this.trimMultiThumbSlider = trimMultiThumbSlider;
        this.trimTimeline = trimTimeline;
        this.trimmerView = trimTimeline;
        this.timelineView = trimMultiThumbSlider.getBinding().videoContainer;
        this.trimFramesRecyclerView = trimFramesRecyclerView;
        this.trimRangesRecyclerView = trimRangesRecyclerView;
        this.trimHintsRecyclerView = trimHintsRecyclerView;
        this.transitionsRecycler = transitionsRecycler;
        this.trimmerAspectsRecyclerView = trimmerAspectsRecyclerView;
        this.trimmerTimelineActionButtonsRecyclerView = trimmerTimelineActionButtonsRecyclerView;
        this.trimmerThumbsHintText = trimmerThumbsHintText;
        this.singleTrimmerTotalTimeView = singleTrimmerTotalTimeView;
        this.singleTrimmerCurrentTimeView = singleTrimmerCurrentTimeView;
        this.volumeAnchor = volumeAnchor;
        this.dialogContainer = dialogContainer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static FragmentVideoTrimmerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_video_trimmer, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static FragmentVideoTrimmerBinding bind(View view) {
        return new FragmentVideoTrimmerBinding((ConstraintLayout) view, (ConstraintLayout) view,
                view.findViewById(R.id.trimSurfaceView), view.findViewById(R.id.trimPlayButton),
                view.findViewById(R.id.trimAspectBtn), view.findViewById(R.id.trimmerActionCancelButton),
                view.findViewById(R.id.trimmerActionDoneButton), view.findViewById(R.id.trimMultiThumbSlider),
                view.findViewById(R.id.trimTimeline), view.findViewById(R.id.trimFramesRecyclerView),
                view.findViewById(R.id.trimRangesRecyclerView), view.findViewById(R.id.trimHintsRecyclerView),
                view.findViewById(R.id.transitionsRecycler), view.findViewById(R.id.trimmerAspectsRecyclerView),
                view.findViewById(R.id.trimmerTimelineActionButtonsRecyclerView),
                view.findViewById(R.id.trimmerThumbsHintText), view.findViewById(R.id.singleTrimmerTotalTimeView),
                view.findViewById(R.id.singleTrimmerCurrentTimeView), view.findViewById(R.id.volumeAnchor),
                view.findViewById(R.id.dialogContainer));
    }
}
