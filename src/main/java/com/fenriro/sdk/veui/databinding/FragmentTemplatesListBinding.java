package com.fenriro.sdk.veui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * Views of fragment_templates_list: the title panel, the list of template categories, and the
 * loading and error panels shown in its place.
 */
public final class FragmentTemplatesListBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TitlePanel titlePanel;
    public final RecyclerView recyclerView;
    public final LoadingPanel loadingPanel;
    public final ErrorPanel errorPanel;

    /** The panel at the top: back, title and next. */
    public static final class TitlePanel {
        public final View root;
        public final Button backButton;
        public final TextView titleView;
        public final Button nextButton;

        TitlePanel(View root) {
            this.root = root;
            this.backButton = root.findViewById(R.id.back_button);
            this.titleView = root.findViewById(R.id.title_view);
            this.nextButton = root.findViewById(R.id.next_button);
        }
    }

    /** The panel shown while the templates load. */
    public static final class LoadingPanel {
        public final View root;
        public final ProgressBar progressBar;

        LoadingPanel(View root) {
            this.root = root;
            this.progressBar = root.findViewById(R.id.progress_bar);
        }
    }

    /** The panel shown when the templates could not be loaded, with a retry button. */
    public static final class ErrorPanel {
        public final View root;
        public final View tertiary;
        public final View secondary;
        public final View errorButton;

        ErrorPanel(View root) {
            this.root = root;
            this.tertiary = root.findViewById(R.id.error_title);
            this.secondary = root.findViewById(R.id.error_message);
            this.errorButton = root.findViewById(R.id.error_button);
        }
    }

    private FragmentTemplatesListBinding(ConstraintLayout root) {
        this.root = root;
        this.titlePanel = new TitlePanel(root.findViewById(R.id.title_panel));
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.loadingPanel = new LoadingPanel(root.findViewById(R.id.loading_panel));
        this.errorPanel = new ErrorPanel(root.findViewById(R.id.error_panel));
    }

    public static FragmentTemplatesListBinding bind(View view) {
        return new FragmentTemplatesListBinding((ConstraintLayout) view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
