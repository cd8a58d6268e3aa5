package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * A category's title row in the templates list; the root is the title text.
 */
public final class TemplateCategoryTitleBinding implements ViewBinding {

    public final TextView root;

    public TemplateCategoryTitleBinding(TextView root) {
        this.root = root;
    }

    @Override
    public TextView getRoot() {
        return root;
    }

    public static TemplateCategoryTitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.template_category_title, parent, attachToParent);
        return new TemplateCategoryTitleBinding((TextView) view);
    }
}
