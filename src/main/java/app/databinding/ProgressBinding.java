package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** A screen with its list, text and progress bar, as ViewBindingFactory builds it (kind 16). */
public final class ProgressBinding implements ViewBinding {

    public final AppCompatImageView image;
    public final ConstraintLayout root;
    public final RecyclerView list;
    public final TextView text;
    public final ProgressBar progressBar;

    public ProgressBinding(AppCompatImageView image, ConstraintLayout root, RecyclerView list, TextView text, ProgressBar progressBar) {
        this.image = image;
        this.root = root;
        this.list = list;
        this.text = text;
        this.progressBar = progressBar;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
