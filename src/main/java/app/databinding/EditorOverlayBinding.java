/*
 * Binds the views of an editor overlay whose root is an EditorOverlayView. These include the
 * playback controller, the timeline editor and its recycler lists, the video surface, the board,
 * the seek bars volumeBar, speedBar and pitchBar with the texts declared beside them, a wait
 * dialog and a nested OverlayRowBinding. Nothing is looked up here: the caller passes every view
 * to the constructor, which keeps them in final fields, and getRoot hands back the overlay view
 * itself.
 */
package app.databinding;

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
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView;
import com.fenriro.sdk.veui.ui.widget.TimeLineEditorView;

/**
 * Every field is final, so the binding is fixed once built. To point a field at another view, a
 * new binding must be constructed.
 */
public final class EditorOverlayBinding implements ViewBinding {

    public final RecyclerView list;
    public final TextView title;
    public final AppCompatImageView icon;
    public final TrackCutView trackCut;
    public final TextView duration;
    public final ImageView thumbnail;
    public final View separatorTop;
    public final View separatorBottom;
    public final EditorActionsView actions;
    public final TextView label;
    public final View rule;
    public final ConstraintLayout bottomPanel;
    public final ImageView playIcon;
    public final ConstraintLayout toolbarLeft;
    public final ConstraintLayout toolbarRight;
    public final AppCompatImageView closeIcon;
    public final BoardView board;
    public final LinearLayout controlBar;
    public final RecyclerView timelineList;
    public final TextView timeText;
    /**
     * Typed as the SDK's PlaybackControllerView rather than a plain View, so callers can use its
     * own methods without casting.
     */
    public final PlaybackControllerView playback;
    public final View hintTop;
    public final View hintBottom;
    public final ImageView muteIcon;
    public final TitledImageView titledIcon;
    public final View spacer;
    public final FrameLayout frame;
    public final SurfaceView surface;
    /**
     * Separate from timelineList, which is a plain RecyclerView passed as its own argument.
     */
    public final TimeLineEditorView timeline;
    public final TitledImageView titledImage;
    public final ConstraintLayout panel;
    public final RecyclerView effects;
    public final WaitDialogView waitDialog;
    /**
     * The seek bars and the text views declared after them are independent fields. This binding
     * does not link a bar to its text, so code that changes a bar's progress must update any
     * matching text itself.
     */
    public final AppCompatSeekBar volumeBar;
    public final TextView startText;
    public final TextView endText;
    public final AppCompatSeekBar speedBar;
    public final TextView speedText;
    public final ImageView speedIcon;
    public final AppCompatSeekBar pitchBar;
    public final TextView pitchText;
    public final TextView rateText;
    public final AppCompatTextView textA;
    public final AppCompatTextView textB;
    /**
     * A nested binding rather than a view; it is stored as given, and its views are reached
     * through it.
     */
    public final OverlayRowBinding toolbarBinding;

    /**
     * Private, so the root is reached only through getRoot. It is filled from the constructor's
     * first parameter.
     */
    private final EditorOverlayView rootView;

    /**
     * Parameters arrive in an order different from the field order. Many of them share a type
     * (TextView, ImageView, View, ConstraintLayout, AppCompatSeekBar), so swapping two at a call
     * site still compiles but binds the wrong view to a field. Callers must follow this parameter
     * list exactly.
     */
    public EditorOverlayBinding(EditorOverlayView root,
                                RecyclerView list,
                                TextView title,
                                AppCompatImageView icon,
                                TrackCutView trackCut,
                                TextView duration,
                                ImageView thumbnail,
                                View separatorTop,
                                View separatorBottom,
                                EditorActionsView actions,
                                TextView label,
                                ImageView ruleIcon,
                                View rule,
                                ImageView extra1,
                                ConstraintLayout bottomPanel,
                                ImageView playIcon,
                                ImageView extra2,
                                ConstraintLayout toolbarLeft,
                                ConstraintLayout toolbarRight,
                                ImageView extra3,
                                ImageView extra4,
                                AppCompatImageView closeIcon,
                                BoardView board,
                                AppCompatImageView extra5,
                                LinearLayout controlBar,
                                RecyclerView timelineList,
                                TextView timeText,
                                PlaybackControllerView playback,
                                View hintTop,
                                View hintBottom,
                                ImageView muteIcon,
                                TitledImageView titledIcon,
                                View spacer,
                                FrameLayout frame,
                                SurfaceView surface,
                                TimeLineEditorView timeline,
                                AppCompatImageView extra6,
                                TitledImageView titledImage,
                                ConstraintLayout panel,
                                RecyclerView effects,
                                WaitDialogView waitDialog,
                                AppCompatSeekBar volumeBar,
                                TextView startText,
                                TextView endText,
                                LinearLayoutCompat compatLayout,
                                AppCompatSeekBar speedBar,
                                TextView speedText,
                                ImageView speedIcon,
                                AppCompatSeekBar pitchBar,
                                TextView pitchText,
                                TextView rateText,
                                AppCompatTextView textA,
                                AppCompatTextView textB,
                                OverlayRowBinding toolbarBinding) {
        // Assignments follow the field declarations rather than the parameter list. The root is
        // assigned last, from the first parameter.
        this.list = list;
        this.title = title;
        this.icon = icon;
        this.trackCut = trackCut;
        this.duration = duration;
        this.thumbnail = thumbnail;
        this.separatorTop = separatorTop;
        this.separatorBottom = separatorBottom;
        this.actions = actions;
        this.label = label;
        this.rule = rule;
        this.bottomPanel = bottomPanel;
        this.playIcon = playIcon;
        this.toolbarLeft = toolbarLeft;
        this.toolbarRight = toolbarRight;
        this.closeIcon = closeIcon;
        this.board = board;
        this.controlBar = controlBar;
        this.timelineList = timelineList;
        this.timeText = timeText;
        this.playback = playback;
        this.hintTop = hintTop;
        this.hintBottom = hintBottom;
        this.muteIcon = muteIcon;
        this.titledIcon = titledIcon;
        this.spacer = spacer;
        this.frame = frame;
        this.surface = surface;
        this.timeline = timeline;
        this.titledImage = titledImage;
        this.panel = panel;
        this.effects = effects;
        this.waitDialog = waitDialog;
        this.volumeBar = volumeBar;
        this.startText = startText;
        this.endText = endText;
        this.speedBar = speedBar;
        this.speedText = speedText;
        this.speedIcon = speedIcon;
        this.pitchBar = pitchBar;
        this.pitchText = pitchText;
        this.rateText = rateText;
        this.textA = textA;
        this.textB = textB;
        this.toolbarBinding = toolbarBinding;
        this.rootView = root;
    }

    @Override
    public android.view.View getRoot() {
        // Returns the EditorOverlayView passed as root, typed as a plain View to satisfy the
        // ViewBinding contract.
        return rootView;
    }
}
