package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.ion.app.R;

/** A cover image with its title below (layout cover_item). */
public final class CoverItemBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final AppCompatImageView coverView;
    public final AppCompatTextView titleView;

    public CoverItemBinding(ConstraintLayout root, AppCompatImageView coverView, AppCompatTextView titleView) {
        this.root = root;
        this.coverView = coverView;
        this.titleView = titleView;
    }

    public static CoverItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.cover_item, parent, attachToParent);
        return new CoverItemBinding((ConstraintLayout) view,
            ViewBindings.findChildViewById(view, R.id.cover), ViewBindings.findChildViewById(view, R.id.title));
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
