package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * Views of the draft list screen (layout fragment_drafts); the root, draftsParentView, anchors
 * its messages.
 */
public final class FragmentDraftsBinding implements ViewBinding {

    private final CoordinatorLayout root;
    public final CoordinatorLayout draftsParentView;
    public final View headerLayout;
    public final ImageView backView;
    public final RecyclerView draftsRecyclerView;
    public final ProgressBar progressBar;
    public final TextView emptyDescriptionView;

    public FragmentDraftsBinding(CoordinatorLayout root, View headerLayout, ImageView backView,
            RecyclerView draftsRecyclerView, ProgressBar progressBar, TextView emptyDescriptionView) {
        this.root = root;
        this.draftsParentView = root;
        this.headerLayout = headerLayout;
        this.backView = backView;
        this.draftsRecyclerView = draftsRecyclerView;
        this.progressBar = progressBar;
        this.emptyDescriptionView = emptyDescriptionView;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    public static FragmentDraftsBinding bind(View view) {
        return new FragmentDraftsBinding((CoordinatorLayout) view, view.findViewById(R.id.headerLayout),
                view.findViewById(R.id.backView), view.findViewById(R.id.draftsRecyclerView),
                view.findViewById(R.id.progressBar), view.findViewById(R.id.emptyDescriptionView));
    }
}
