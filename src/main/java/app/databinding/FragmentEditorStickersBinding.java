package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import io.ion.app.R;

/** The sticker search dialog: its toolbar over the results grid, with the text shown when there is no result. */
public final class FragmentEditorStickersBinding implements ViewBinding {

    public final FrameLayout root;
    public final LinearLayout editorStickersContentParentView;
    public final RecyclerItemBinding toolbar;
    public final RecyclerView recyclerView;
    public final TextView emptyText;

    public FragmentEditorStickersBinding(FrameLayout root, LinearLayout editorStickersContentParentView,
            RecyclerItemBinding toolbar, RecyclerView recyclerView, TextView emptyText) {
        this.root = root;
        this.editorStickersContentParentView = editorStickersContentParentView;
        this.toolbar = toolbar;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
    }

    public static FragmentEditorStickersBinding bind(View view) {
        View toolbar = view.findViewById(R.id.toolbar);
        return new FragmentEditorStickersBinding((FrameLayout) view, view.findViewById(R.id.editorStickersContentParentView),
                new RecyclerItemBinding(toolbar, toolbar), view.findViewById(R.id.recyclerView), view.findViewById(R.id.emptyText));
    }

    @Override
    public View getRoot() {
        return root;
    }

    /** The results grid, under the name the sheet's setup reads. */
    public RecyclerView getList() {
        return recyclerView;
    }
}
