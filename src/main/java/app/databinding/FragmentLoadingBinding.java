package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * Views of the editor's loading screen (layout fragment_loading): its title and stage texts, the
 * cancel button and the progress bar.
 */
public final class FragmentLoadingBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final View loadingScreenCancelButton;
    public final TextView loadingScreenLoadingTextView;
    public final ProgressBar loadingScreenProgressView;
    public final TextView loadingScreenStageTextView;

    public FragmentLoadingBinding(ConstraintLayout root, View loadingScreenCancelButton,
            TextView loadingScreenLoadingTextView, ProgressBar loadingScreenProgressView,
            TextView loadingScreenStageTextView) {
        this.root = root;
        this.loadingScreenCancelButton = loadingScreenCancelButton;
        this.loadingScreenLoadingTextView = loadingScreenLoadingTextView;
        this.loadingScreenProgressView = loadingScreenProgressView;
        this.loadingScreenStageTextView = loadingScreenStageTextView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static FragmentLoadingBinding bind(View view) {
        return new FragmentLoadingBinding((ConstraintLayout) view,
                view.findViewById(R.id.loadingScreenCancelButton), view.findViewById(R.id.loadingScreenLoadingTextView),
                view.findViewById(R.id.loadingScreenProgressView), view.findViewById(R.id.loadingScreenStageTextView));
    }
}
