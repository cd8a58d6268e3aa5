package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.core.ui.widget.EditorSearchView;
import io.ion.app.R;

/** The sticker search dialog: its toolbar over the results grid, with the text shown when there is no result. */
public final class FragmentEditorStickersBinding implements ViewBinding {

    public final FrameLayout root;
    public final LinearLayout editorStickersContentParentView;
    public final RecyclerItemBinding toolbar;
    public final RecyclerView recyclerView;
    public final TextView emptyText;
    /** The search field over the grid, hidden when the picker's settings turn search off. */
    public final EditorSearchView editorStickersSearch;
    /** The empty or failed result's panel, whose button searches again. */
    public final EmptyView emptyView;

    /** The empty result's panel: its retry button. */
    public static final class EmptyView {
        public final View actionButton;

        public EmptyView(View actionButton) {
            this.actionButton = actionButton;
        }
    }

    public FragmentEditorStickersBinding(FrameLayout root, LinearLayout editorStickersContentParentView,
            RecyclerItemBinding toolbar, RecyclerView recyclerView, TextView emptyText,
            EditorSearchView editorStickersSearch, EmptyView emptyView) {
        this.root = root;
        this.editorStickersContentParentView = editorStickersContentParentView;
        this.toolbar = toolbar;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
        this.editorStickersSearch = editorStickersSearch;
        this.emptyView = emptyView;
    }

    public static FragmentEditorStickersBinding bind(View view) {
        View toolbar = view.findViewById(R.id.toolbar);
        return new FragmentEditorStickersBinding((FrameLayout) view, view.findViewById(R.id.editorStickersContentParentView),
                new RecyclerItemBinding(toolbar, toolbar), view.findViewById(R.id.recyclerView), view.findViewById(R.id.emptyText),
                view.findViewById(R.id.editorStickersSearch), new EmptyView(view.findViewById(R.id.stickersRetryButton)));
    }

    @Override
    public View getRoot() {
        return root;
    }

    /** The sheet's views as the search panel's binding, from which the retry button's click reads its query. */
    public SearchPanelBinding getSearchPanel() {
        return new SearchPanelBinding(root, toolbar, emptyText, recyclerView, editorStickersSearch, editorStickersContentParentView);
    }

    /** The results grid, under the name the sheet's setup reads. */
    public RecyclerView getList() {
        return recyclerView;
    }
}
