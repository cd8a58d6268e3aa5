package com.fenriro.sdk.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * The gallery's albums list (layout bnb_gallery_include_album_list), shown over the pages.
 */
public final class BnbGalleryIncludeAlbumListBinding implements ViewBinding {

    private final FrameLayout root;
    public final RecyclerView albumsRecycler;

    public BnbGalleryIncludeAlbumListBinding(FrameLayout root, RecyclerView albumsRecycler) {
        this.root = root;
        this.albumsRecycler = albumsRecycler;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static BnbGalleryIncludeAlbumListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.bnb_gallery_include_album_list, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static BnbGalleryIncludeAlbumListBinding bind(View view) {
        return new BnbGalleryIncludeAlbumListBinding((FrameLayout) view,
                view.findViewById(R.id.albumsRecycler));
    }
}
