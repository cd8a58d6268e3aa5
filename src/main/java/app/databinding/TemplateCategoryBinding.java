package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * A category's row in the templates list; the root is the list of its templates.
 */
public final class TemplateCategoryBinding implements ViewBinding {

    public final RecyclerView root;

    public TemplateCategoryBinding(RecyclerView root) {
        this.root = root;
    }

    @Override
    public RecyclerView getRoot() {
        return root;
    }

    public static TemplateCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.template_category, parent, attachToParent);
        return new TemplateCategoryBinding((RecyclerView) view);
    }
}
