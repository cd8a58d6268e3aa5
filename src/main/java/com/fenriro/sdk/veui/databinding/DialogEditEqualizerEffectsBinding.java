package com.fenriro.sdk.veui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * The music editor's voice effects sheet (layout dialog_edit_equalizer_effects): close and done
 * buttons, the title of the track being edited and the list of voice effects.
 */
public final class DialogEditEqualizerEffectsBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final ImageView editTrackCloseBtn;
    public final ImageView editTrackDoneBtn;
    public final TextView editTrackTitle;
    public final RecyclerView editTrackEqualizerRecyclerView;

    public DialogEditEqualizerEffectsBinding(ConstraintLayout root, ImageView editTrackCloseBtn,
            ImageView editTrackDoneBtn, TextView editTrackTitle, RecyclerView editTrackEqualizerRecyclerView) {
        this.root = root;
        this.editTrackCloseBtn = editTrackCloseBtn;
        this.editTrackDoneBtn = editTrackDoneBtn;
        this.editTrackTitle = editTrackTitle;
        this.editTrackEqualizerRecyclerView = editTrackEqualizerRecyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static DialogEditEqualizerEffectsBinding bind(View view) {
        return new DialogEditEqualizerEffectsBinding((ConstraintLayout) view,
                view.findViewById(R.id.editTrackCloseBtn), view.findViewById(R.id.editTrackDoneBtn),
                view.findViewById(R.id.editTrackTitle), view.findViewById(R.id.editTrackEqualizerRecyclerView));
    }
}
