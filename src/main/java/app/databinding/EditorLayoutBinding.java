/*
 * Groups the views of an editor screen: a constraint-layout root, two recycler lists, a board, a
 * video surface, a thumbnail image, a rounded container and nested bindings (three PanelBinding,
 * one OverlayRowBinding and one PreviewBinding). The constructor stores each argument in the field
 * of the same name, and getRoot returns the root constraint layout.
 */
package app.databinding;

import android.view.SurfaceView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.RoundedConstraintLayout;
import com.fenriro.sdk.veui.ui.widget.BoardView;

public final class EditorLayoutBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final RecyclerView list;
    public final BoardView board;
    /**
     * toolbar, sidePanel and footer share the PanelBinding type. Which bind method or constructor
     * built each one decides what its primary, secondary and tertiary slots hold.
     */
    public final PanelBinding toolbar;
    public final OverlayRowBinding overlay;
    public final ConstraintLayout container;
    public final PanelBinding sidePanel;
    public final RoundedConstraintLayout roundedContainer;
    public final ImageView thumbnail;
    public final SurfaceView surface;
    public final PreviewBinding preview;
    public final PanelBinding footer;
    public final RecyclerView effectList;

    /**
     * Takes the views in field order and checks none of them for null, so a null argument stays
     * null in its field until it is used.
     */
    public EditorLayoutBinding(ConstraintLayout root,
                               RecyclerView list,
                               BoardView board,
                               PanelBinding toolbar,
                               OverlayRowBinding overlay,
                               ConstraintLayout container,
                               PanelBinding sidePanel,
                               RoundedConstraintLayout roundedContainer,
                               ImageView thumbnail,
                               SurfaceView surface,
                               PreviewBinding preview,
                               PanelBinding footer,
                               RecyclerView effectList) {
        this.root = root;
        this.list = list;
        this.board = board;
        this.toolbar = toolbar;
        this.overlay = overlay;
        this.container = container;
        this.sidePanel = sidePanel;
        this.roundedContainer = roundedContainer;
        this.thumbnail = thumbnail;
        this.surface = surface;
        this.preview = preview;
        this.footer = footer;
        this.effectList = effectList;
    }

    @Override
    public android.view.View getRoot() {
        return root;
    }
}
