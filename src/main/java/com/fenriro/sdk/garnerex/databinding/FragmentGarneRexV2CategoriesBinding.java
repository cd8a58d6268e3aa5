package com.fenriro.sdk.garnerex.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * Views of the music library's categories page (layout fragment_audio_browser_v2_categories): the
 * list of categories.
 */
public final class FragmentGarneRexV2CategoriesBinding implements ViewBinding {

    private final FrameLayout root;
    public final RecyclerView recyclerView;

    public FragmentGarneRexV2CategoriesBinding(FrameLayout root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static FragmentGarneRexV2CategoriesBinding bind(View view) {
        return new FragmentGarneRexV2CategoriesBinding((FrameLayout) view, view.findViewById(R.id.recyclerView));
    }
}
