package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.R;

/**
 * One row of the music library's browse list (layout browse_item): its icon and title.
 */
public final class BrowseItemBinding implements ViewBinding {

    public final RelativeLayout root;
    public final ImageView icon;
    public final TextView title;

    public BrowseItemBinding(RelativeLayout root, ImageView icon, TextView title) {
        this.root = root;
        this.icon = icon;
        this.title = title;
    }

    /**
     * The editor tools list's row (ListItemAdapter type 1): the same row, held as the tool holder's
     * OverlayRowBinding (root, title as the second view, icon as the third), as wide as its icon and title.
     */
    public static OverlayRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        BrowseItemBinding row = inflate(inflater, parent, false);
        row.root.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new OverlayRowBinding(row.root, row.title, (Object) row.icon);
    }

    public static BrowseItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.browse_item, parent, attachToParent);
        return new BrowseItemBinding((RelativeLayout) view, view.findViewById(R.id.icon),
                view.findViewById(R.id.title));
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
