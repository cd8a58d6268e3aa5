package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.R;

/**
 * One music category tile (layout category_item): the category's picture and its title.
 */
public final class CategoryItemBinding implements ViewBinding {

    public final ViewGroup root;
    public final ImageView categoryImageView;
    public final TextView titleView;

    public CategoryItemBinding(ViewGroup root, ImageView categoryImageView, TextView titleView) {
        this.root = root;
        this.categoryImageView = categoryImageView;
        this.titleView = titleView;
    }

    public static CategoryItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.category_item, parent, attachToParent);
        return new CategoryItemBinding((FrameLayout) view, view.findViewById(R.id.categoryImageView),
                view.findViewById(R.id.titleView));
    }

    @Override
    public ViewGroup getRoot() {
        return root;
    }
}
