package app.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.c_2;
import io.ion.app.R;

import com.fenriro.sdk.core.ui.widget.AutoSizeEditText;
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2TextActionsView;
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View;
import com.fenriro.sdk.veui.ui.widget.BoardView;
import com.fenriro.sdk.veui.ui.widget.DrawView;
import com.fenriro.sdk.veui.ui.widget.PipetteView;

/** The V2 editor's screen (fragment_editor_v2): preview, timeline, panels and the tool lists. */
public final class EditorV2Binding implements ViewBinding {

    private final ConstraintLayout rootView;
    public final RecyclerView audioActionsRecyclerView;
    public final Group baseEditTextGroup;
    public final RecyclerView captionsRecyclerView;
    public final TextView doneText;
    public final RecyclerView drawEffectsRecyclerView;
    public final DrawView drawView;
    public final View drawingLayer;
    public final Group editTextGroup;
    public final AutoSizeEditText editTextView;
    public final EditorV2TextActionsView textActionsView;
    public final TimelineContainerV2View timelineView;
    public final RecyclerView effectTypesRecyclerView;
    public final ImageButton effectsBack;
    public final RecyclerView effectsRecyclerView;
    public final PipetteView pipetteView;
    public final RecyclerView pixelationRecyclerView;
    public final AppCompatImageButton playButton;
    public final AppCompatImageButton previewButton;
    public final ImageView previewImage;
    public final FrameLayout previewFrame;
    public final RecyclerView stickersRecyclerView;
    public final RecyclerView textEffectsRecyclerView;
    public final RecyclerView textTypefacesRecyclerView;
    public final RecyclerView trimmerActionsRecyclerView;
    public final View focusView;
    public final BoardView timelineEffectsBoardView;
    public final PanelBinding panel;
    public final RecyclerView transitionsRecyclerView;
    public final ImageView videoCoverImage;
    public final FrameLayout videoCoverFrame;
    public final ConstraintLayout videoEditingParentView;
    public final SurfaceView editorSurface;
    public final RecyclerView voiceActionsRecyclerView;
    public final AppCompatImageButton voiceRecordButton;
    /** The editor's undo and redo buttons, found in the root by their ids. */
    public final View undoViewContainer;
    public final View redoViewContainer;
    /** The board over the preview and the text colour list, found in the root by their ids. */
    public final BoardView previewBoard;
    public final RecyclerView textColorsRecyclerView;

    /** The preview's surface, under the name the editor's callbacks use. */
    public SurfaceView getSurfaceView() {
        return editorSurface;
    }

    /** The text tools row, under the name the keyboard listener moves it by. */
    public EditorV2TextActionsView getEditorTextActionsView() {
        return textActionsView;
    }

    public EditorV2Binding(ConstraintLayout rootView, RecyclerView audioActionsRecyclerView,
            Group baseEditTextGroup, RecyclerView captionsRecyclerView, TextView doneText,
            RecyclerView drawEffectsRecyclerView, DrawView drawView, View drawingLayer,
            Group editTextGroup, AutoSizeEditText editTextView,
            EditorV2TextActionsView textActionsView, TimelineContainerV2View timelineView,
            RecyclerView effectTypesRecyclerView, ImageButton effectsBack,
            RecyclerView effectsRecyclerView, PipetteView pipetteView,
            RecyclerView pixelationRecyclerView, AppCompatImageButton playButton,
            AppCompatImageButton previewButton, ImageView previewImage, FrameLayout previewFrame,
            RecyclerView stickersRecyclerView, RecyclerView textEffectsRecyclerView,
            RecyclerView textTypefacesRecyclerView, RecyclerView trimmerActionsRecyclerView,
            View focusView, BoardView timelineEffectsBoardView, PanelBinding panel,
            RecyclerView transitionsRecyclerView, ImageView videoCoverImage,
            FrameLayout videoCoverFrame, ConstraintLayout videoEditingParentView,
            SurfaceView editorSurface, RecyclerView voiceActionsRecyclerView,
            AppCompatImageButton voiceRecordButton) {
        this.rootView = rootView;
        this.audioActionsRecyclerView = audioActionsRecyclerView;
        this.baseEditTextGroup = baseEditTextGroup;
        this.captionsRecyclerView = captionsRecyclerView;
        this.doneText = doneText;
        this.drawEffectsRecyclerView = drawEffectsRecyclerView;
        this.drawView = drawView;
        this.drawingLayer = drawingLayer;
        this.editTextGroup = editTextGroup;
        this.editTextView = editTextView;
        this.textActionsView = textActionsView;
        this.timelineView = timelineView;
        this.effectTypesRecyclerView = effectTypesRecyclerView;
        this.effectsBack = effectsBack;
        this.effectsRecyclerView = effectsRecyclerView;
        this.pipetteView = pipetteView;
        this.pixelationRecyclerView = pixelationRecyclerView;
        this.playButton = playButton;
        this.previewButton = previewButton;
        this.previewImage = previewImage;
        this.previewFrame = previewFrame;
        this.stickersRecyclerView = stickersRecyclerView;
        this.textEffectsRecyclerView = textEffectsRecyclerView;
        this.textTypefacesRecyclerView = textTypefacesRecyclerView;
        this.trimmerActionsRecyclerView = trimmerActionsRecyclerView;
        this.focusView = focusView;
        this.timelineEffectsBoardView = timelineEffectsBoardView;
        this.panel = panel;
        this.transitionsRecyclerView = transitionsRecyclerView;
        this.videoCoverImage = videoCoverImage;
        this.videoCoverFrame = videoCoverFrame;
        this.videoEditingParentView = videoEditingParentView;
        this.editorSurface = editorSurface;
        this.voiceActionsRecyclerView = voiceActionsRecyclerView;
        this.voiceRecordButton = voiceRecordButton;
        this.undoViewContainer = rootView.findViewById(io.ion.app.R.id.undoViewContainer);
        this.redoViewContainer = rootView.findViewById(io.ion.app.R.id.redoViewContainer);
        this.previewBoard = rootView.findViewById(io.ion.app.R.id.previewBoard);
        this.textColorsRecyclerView = rootView.findViewById(io.ion.app.R.id.textColorsRecyclerView);
    }

    /**
     * Binds fragment_editor_v2: the root is the editor's parent view, the panel its back/next bar.
     * A missing child throws NullPointerException naming its id.
     */
    public static EditorV2Binding bind(View rootView) {
        int[] ids = {R.id.audioActionsRecyclerView,
                R.id.baseEditTextGroup,
                R.id.captionsRecyclerView,
                R.id.doneText,
                R.id.drawEffectsRecyclerView,
                R.id.drawView,
                R.id.drawingLayer,
                R.id.editTextGroup,
                R.id.editTextView,
                R.id.textActionsView,
                R.id.timelineView,
                R.id.effectTypesRecyclerView,
                R.id.effectsBack,
                R.id.effectsRecyclerView,
                R.id.pipetteView,
                R.id.pixelationRecyclerView,
                R.id.playButton,
                R.id.previewButton,
                R.id.previewImage,
                R.id.previewFrame,
                R.id.stickersRecyclerView,
                R.id.textEffectsRecyclerView,
                R.id.textTypefacesRecyclerView,
                R.id.trimmerActionsRecyclerView,
                R.id.focusView,
                R.id.timelineEffectsBoardView,
                R.id.transitionsRecyclerView,
                R.id.videoCoverImage,
                R.id.videoCoverFrame,
                R.id.editorSurface,
                R.id.voiceActionsRecyclerView,
                R.id.voiceRecordButton,
                R.id.editorV2Panel};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = c_2.j(rootView, ids[i]);
            if (views[i] == null) {
                String resourceName = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        ConstraintLayout root = (ConstraintLayout) rootView;
        return new EditorV2Binding(root, (RecyclerView) views[0],
                (Group) views[1],
                (RecyclerView) views[2],
                (TextView) views[3],
                (RecyclerView) views[4],
                (DrawView) views[5],
                (View) views[6],
                (Group) views[7],
                (AutoSizeEditText) views[8],
                (EditorV2TextActionsView) views[9],
                (TimelineContainerV2View) views[10],
                (RecyclerView) views[11],
                (ImageButton) views[12],
                (RecyclerView) views[13],
                (PipetteView) views[14],
                (RecyclerView) views[15],
                (AppCompatImageButton) views[16],
                (AppCompatImageButton) views[17],
                (ImageView) views[18],
                (FrameLayout) views[19],
                (RecyclerView) views[20],
                (RecyclerView) views[21],
                (RecyclerView) views[22],
                (RecyclerView) views[23],
                (View) views[24],
                (BoardView) views[25],
                PanelBinding.bindPanel(views[32]),
                (RecyclerView) views[26],
                (ImageView) views[27],
                (FrameLayout) views[28],
                root,
                (SurfaceView) views[29],
                (RecyclerView) views[30],
                (AppCompatImageButton) views[31]);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
