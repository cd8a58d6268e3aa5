package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText;
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2TextActionsView;

/** The text editor panel: label, sticker text, scroll layout, actions tabs, fonts and styles lists. */
public final class TextPanelBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final TextView etLabelView;
    public final AutoSizeEditText etTextSticker;
    public final NestedScrollView scrollLayout;
    public final EditorV2TextActionsView textActionsTabLayoutPanel;
    public final RecyclerView textFontsView;
    public final RecyclerView textStyleRecyclerView;

    public TextPanelBinding(ConstraintLayout root, TextView etLabelView, AutoSizeEditText etTextSticker, NestedScrollView scrollLayout, EditorV2TextActionsView textActionsTabLayoutPanel, RecyclerView textFontsView, RecyclerView textStyleRecyclerView) {
        this.root = root;
        this.etLabelView = etLabelView;
        this.etTextSticker = etTextSticker;
        this.scrollLayout = scrollLayout;
        this.textActionsTabLayoutPanel = textActionsTabLayoutPanel;
        this.textFontsView = textFontsView;
        this.textStyleRecyclerView = textStyleRecyclerView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
