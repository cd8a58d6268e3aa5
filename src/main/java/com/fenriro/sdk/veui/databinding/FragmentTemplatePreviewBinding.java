package com.fenriro.sdk.veui.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.TemplateClipsView;

import io.ion.app.R;
import template.editor.TemplateProgressView;

/**
 * Views of fragment_template_preview: the title panel (l), the video surface with its play and
 * action buttons, the loading bar, the clips (c) and playback line (d), and the template's
 * duration (e), name (f) and number of clips (g).
 */
public final class FragmentTemplatePreviewBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final FragmentTemplatesListBinding.TitlePanel l;
    public final FrameLayout parentView;
    public final SurfaceView surfaceView;
    public final View actionButton;
    public final View playButton;
    public final ProgressBar progressBar;
    public final TemplateClipsView c;
    public final TemplateProgressView d;
    public final TextView e;
    public final TextView f;
    public final TextView g;

    private FragmentTemplatePreviewBinding(ConstraintLayout root) {
        this.root = root;
        this.l = new FragmentTemplatesListBinding.TitlePanel(root.findViewById(R.id.title_panel));
        this.parentView = root.findViewById(R.id.parent_view);
        this.surfaceView = root.findViewById(R.id.surface_view);
        this.actionButton = root.findViewById(R.id.action_button);
        this.playButton = root.findViewById(R.id.play_button);
        this.progressBar = root.findViewById(R.id.progress_bar);
        this.c = root.findViewById(R.id.template_clips);
        this.d = root.findViewById(R.id.template_progress);
        this.e = root.findViewById(R.id.template_duration);
        this.f = root.findViewById(R.id.template_name);
        this.g = root.findViewById(R.id.template_clips_count);
    }

    public static FragmentTemplatePreviewBinding bind(View view) {
        return new FragmentTemplatePreviewBinding((ConstraintLayout) view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
