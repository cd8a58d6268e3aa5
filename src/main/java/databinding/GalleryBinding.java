package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * Views of gallery_fragment: the media grid, its progress and its empty state.
 */
public final class GalleryBinding implements ViewBinding {
    public final CoordinatorLayout galleryParentView;
    public final RecyclerView galleryRecyclerView;
    public final ProgressBar loadingTrobber;
    public final View galleryEmptyView;
    public final TextView emptyText;

    private GalleryBinding(CoordinatorLayout galleryParentView, RecyclerView galleryRecyclerView, ProgressBar loadingTrobber,
                           View galleryEmptyView, TextView emptyText) {
        this.galleryParentView = galleryParentView;
        this.galleryRecyclerView = galleryRecyclerView;
        this.loadingTrobber = loadingTrobber;
        this.galleryEmptyView = galleryEmptyView;
        this.emptyText = emptyText;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return galleryParentView;
    }

    public static GalleryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.gallery_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GalleryBinding bind(View root) {
        int[] ids = {R.id.gallery_recycler_view, R.id.loading_trobber, R.id.gallery_empty_view, R.id.empty_text};
        for (int id : ids) {
            if (root.findViewById(id) == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
            }
        }
        return new GalleryBinding((CoordinatorLayout) root, root.findViewById(R.id.gallery_recycler_view),
                root.findViewById(R.id.loading_trobber), root.findViewById(R.id.gallery_empty_view),
                root.findViewById(R.id.empty_text));
    }
}
