package com.fenriro.sdk.veui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * Views of the caption text editing sheet (layout captions_editing_bottom_sheet): the caption
 * list, iconA that closes the sheet and iconB that applies the edited texts.
 */
public final class CaptionsEditingBottomSheetBinding implements ViewBinding {

    private final LinearLayout root;
    public final RecyclerView list;
    public final ImageView iconA;
    public final ImageView iconB;

    public CaptionsEditingBottomSheetBinding(LinearLayout root, RecyclerView list, ImageView iconA,
            ImageView iconB) {
        this.root = root;
        this.list = list;
        this.iconA = iconA;
        this.iconB = iconB;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static CaptionsEditingBottomSheetBinding bind(View view) {
        return new CaptionsEditingBottomSheetBinding((LinearLayout) view, view.findViewById(R.id.list),
                view.findViewById(R.id.iconA), view.findViewById(R.id.iconB));
    }
}
