package app.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.core.ui.widget.RoundedConstraintLayout;
import com.fenriro.sdk.veui.ui.widget.BoardView;

/** The sticker and text editing screen: board, tool panels, transparent preview surface, text panel, search panel and editing list. */
public final class EditingPanelViewBinding implements ViewBinding {

    public final ConstraintLayout rootView;
    public final RecyclerView addStickerView;
    public final BoardView boardView;
    public final PanelLayoutBinding closeToolsPanel;
    public final EditorPanelBinding editorPanel;
    public final ConstraintLayout root;
    public final PanelLayoutBinding transformPanel;
    public final RoundedConstraintLayout transparentSurfaceView;
    public final ImageView transparentSurfaceViewPreview;
    public final SurfaceView transparentSurfaceViewVideo;
    public final TextPanelBinding editorText;
    public final PanelLayoutBinding searchPanel;
    public final RecyclerView editingPanel;

    public EditingPanelViewBinding(ConstraintLayout rootView, RecyclerView addStickerView, BoardView boardView, PanelLayoutBinding closeToolsPanel, EditorPanelBinding editorPanel, ConstraintLayout root, PanelLayoutBinding transformPanel, RoundedConstraintLayout transparentSurfaceView, ImageView transparentSurfaceViewPreview, SurfaceView transparentSurfaceViewVideo, TextPanelBinding editorText, PanelLayoutBinding searchPanel, RecyclerView editingPanel) {
        this.rootView = rootView;
        this.addStickerView = addStickerView;
        this.boardView = boardView;
        this.closeToolsPanel = closeToolsPanel;
        this.editorPanel = editorPanel;
        this.root = root;
        this.transformPanel = transformPanel;
        this.transparentSurfaceView = transparentSurfaceView;
        this.transparentSurfaceViewPreview = transparentSurfaceViewPreview;
        this.transparentSurfaceViewVideo = transparentSurfaceViewVideo;
        this.editorText = editorText;
        this.searchPanel = searchPanel;
        this.editingPanel = editingPanel;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
