package app.databinding;

import android.view.View;
import android.widget.Button;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** The main row of a search panel with its close button. */
public final class SearchMainPanelBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final Button searchCloseBtn;

    public SearchMainPanelBinding(ConstraintLayout root, Button searchCloseBtn) {
        this.root = root;
        this.searchCloseBtn = searchCloseBtn;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
