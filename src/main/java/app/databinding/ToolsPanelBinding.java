package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** A tools screen: its close panel, the tools list with a progress bar, and the search panel (PrireNixPresenter's ProgressBinding). */
public final class ToolsPanelBinding implements ViewBinding {

    private final ConstraintLayout rootView;
    public final PanelLayoutBinding closeToolsPanel;
    public final ConstraintLayout root;
    public final ProgressBar progressBar;
    public final RecyclerView toolsList;
    public final PanelLayoutBinding searchPanel;

    public ToolsPanelBinding(ConstraintLayout rootView, PanelLayoutBinding closeToolsPanel, ConstraintLayout root,
            ProgressBar progressBar, RecyclerView toolsList, PanelLayoutBinding searchPanel) {
        this.rootView = rootView;
        this.closeToolsPanel = closeToolsPanel;
        this.root = root;
        this.progressBar = progressBar;
        this.toolsList = toolsList;
        this.searchPanel = searchPanel;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
