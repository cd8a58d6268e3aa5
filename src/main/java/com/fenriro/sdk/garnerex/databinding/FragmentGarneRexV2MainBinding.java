package com.fenriro.sdk.garnerex.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * Views of the music library's main page (layout fragment_audio_browser_v2_main): the sections
 * list, its progress indicator, the empty message and the search field that opens the search page.
 */
public final class FragmentGarneRexV2MainBinding implements ViewBinding {

    private final FrameLayout root;
    public final RecyclerView mainRecycler;
    public final View progress;
    public final View emptyView;
    public final View searchView;

    public FragmentGarneRexV2MainBinding(FrameLayout root, RecyclerView mainRecycler, View progress, View emptyView) {
        this.root = root;
        this.mainRecycler = mainRecycler;
        this.progress = progress;
        this.emptyView = emptyView;
        this.searchView = root.findViewById(R.id.mainSearchView);
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static FragmentGarneRexV2MainBinding bind(View view) {
        return new FragmentGarneRexV2MainBinding((FrameLayout) view, view.findViewById(R.id.mainRecycler),
                view.findViewById(R.id.progress), view.findViewById(R.id.emptyView));
    }
}
