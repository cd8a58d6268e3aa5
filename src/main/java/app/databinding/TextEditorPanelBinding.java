package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import androidx.constraintlayout.widget.Barrier;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText;
import com.fenriro.sdk.veui.ui.widget.EditorTextActionsView;

/** The text editor's panel: actions, the edited text, the colour and font buttons with their lists (PrireNixPresenter's EditorTextBinding). */
public final class TextEditorPanelBinding implements ViewBinding {

    public final Barrier barrier;
    public final EditorTextActionsView textActionsTabLayoutPanel;
    public final LinearLayout textColorRecyclerButton;
    public final RecyclerView textColorsRecyclerView;
    public final AutoSizeEditText textEditText;
    public final Space textEditorLineShape;
    public final LinearLayout textFontsRecyclerButton;
    public final RecyclerView textFontsRecyclerView;

    public TextEditorPanelBinding(Barrier barrier, EditorTextActionsView textActionsTabLayoutPanel,
            LinearLayout textColorRecyclerButton, RecyclerView textColorsRecyclerView, AutoSizeEditText textEditText,
            Space textEditorLineShape, LinearLayout textFontsRecyclerButton, RecyclerView textFontsRecyclerView) {
        this.barrier = barrier;
        this.textActionsTabLayoutPanel = textActionsTabLayoutPanel;
        this.textColorRecyclerButton = textColorRecyclerButton;
        this.textColorsRecyclerView = textColorsRecyclerView;
        this.textEditText = textEditText;
        this.textEditorLineShape = textEditorLineShape;
        this.textFontsRecyclerButton = textFontsRecyclerButton;
        this.textFontsRecyclerView = textFontsRecyclerView;
    }

    @Override
    public View getRoot() {
        return (View) barrier.getParent();
    }
}
