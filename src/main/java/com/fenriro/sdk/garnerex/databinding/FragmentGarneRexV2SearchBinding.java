package com.fenriro.sdk.garnerex.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.garnerex.ui.musiclibrary.widget.MusicLibrarySearchView;

import io.ion.app.R;

/**
 * Views of the music library's search page (layout fragment_audio_browser_v2_search): the search
 * field, the results, the no-matches message and the first-page progress.
 */
public final class FragmentGarneRexV2SearchBinding implements ViewBinding {

    public final LinearLayout root;
    public final MusicLibrarySearchView searchView;
    public final RecyclerView searchResults;
    public final TextView noMatchesView;
    public final ProgressBar searchProgress;

    public FragmentGarneRexV2SearchBinding(LinearLayout root, MusicLibrarySearchView searchView,
            RecyclerView searchResults, TextView noMatchesView, ProgressBar searchProgress) {
        this.root = root;
        this.searchView = searchView;
        this.searchResults = searchResults;
        this.noMatchesView = noMatchesView;
        this.searchProgress = searchProgress;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static FragmentGarneRexV2SearchBinding bind(View view) {
        return new FragmentGarneRexV2SearchBinding((LinearLayout) view, view.findViewById(R.id.searchView),
                view.findViewById(R.id.searchResults), view.findViewById(R.id.noMatchesView),
                view.findViewById(R.id.searchProgress));
    }
}
