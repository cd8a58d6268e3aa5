package com.fenriro.sdk.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import io.ion.app.R;

/**
 * Views of the gallery pager screen (layout fragment_gallery_pager): the top bar (back, album title and arrow), the
 * media tabs and pages, the albums list's container and the bottom bar in its normal and AI-clipping/template forms.
 */
public final class FragmentGalleryPagerBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final LinearLayout galleryTopContainer;
    public final TextView galleryBackView;
    public final LinearLayout galleryTitleViewContainer;
    public final TextView galleryTitleView;
    public final ImageView galleryAlbumsArrowView;
    public final TabLayout galleryTabs;
    public final ViewPager2 galleryViewPager;
    public final FrameLayout galleryAlbumsListContainer;
    public final LinearLayout bottomContainer;
    public final LinearLayout normalModeContainerView;
    public final RecyclerView selectedItemsRecyclerView;
    public final TextView galleryNextButtonView;
    public final LinearLayout prireNixButtonsContainer;
    public final RecyclerView prireNixOrTemplatesRecyclerView;
    public final TextView prireNixDescriptionView;
    public final TextView prireNixButtonView;
    public final TextView prireNixNextButtonView;
    public final LinearLayout fullWidthActionButton;
    public final ImageView fullWidthActionImageView;
    public final TextView fullWidthActionTextView;

    public FragmentGalleryPagerBinding(ConstraintLayout root, LinearLayout galleryTopContainer, TextView galleryBackView, LinearLayout galleryTitleViewContainer, TextView galleryTitleView, ImageView galleryAlbumsArrowView, TabLayout galleryTabs, ViewPager2 galleryViewPager, FrameLayout galleryAlbumsListContainer, LinearLayout bottomContainer, LinearLayout normalModeContainerView, RecyclerView selectedItemsRecyclerView, TextView galleryNextButtonView, LinearLayout prireNixButtonsContainer, RecyclerView prireNixOrTemplatesRecyclerView, TextView prireNixDescriptionView, TextView prireNixButtonView, TextView prireNixNextButtonView, LinearLayout fullWidthActionButton, ImageView fullWidthActionImageView, TextView fullWidthActionTextView) {
        this.root = root;
        this.galleryTopContainer = galleryTopContainer;
        this.galleryBackView = galleryBackView;
        this.galleryTitleViewContainer = galleryTitleViewContainer;
        this.galleryTitleView = galleryTitleView;
        this.galleryAlbumsArrowView = galleryAlbumsArrowView;
        this.galleryTabs = galleryTabs;
        this.galleryViewPager = galleryViewPager;
        this.galleryAlbumsListContainer = galleryAlbumsListContainer;
        this.bottomContainer = bottomContainer;
        this.normalModeContainerView = normalModeContainerView;
        this.selectedItemsRecyclerView = selectedItemsRecyclerView;
        this.galleryNextButtonView = galleryNextButtonView;
        this.prireNixButtonsContainer = prireNixButtonsContainer;
        this.prireNixOrTemplatesRecyclerView = prireNixOrTemplatesRecyclerView;
        this.prireNixDescriptionView = prireNixDescriptionView;
        this.prireNixButtonView = prireNixButtonView;
        this.prireNixNextButtonView = prireNixNextButtonView;
        this.fullWidthActionButton = fullWidthActionButton;
        this.fullWidthActionImageView = fullWidthActionImageView;
        this.fullWidthActionTextView = fullWidthActionTextView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static FragmentGalleryPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_gallery_pager, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static FragmentGalleryPagerBinding bind(View view) {
        return new FragmentGalleryPagerBinding((ConstraintLayout) view,
                view.findViewById(R.id.galleryTopContainer),
                view.findViewById(R.id.galleryBackView),
                view.findViewById(R.id.galleryTitleViewContainer),
                view.findViewById(R.id.galleryTitleView),
                view.findViewById(R.id.galleryAlbumsArrowView),
                view.findViewById(R.id.galleryTabs),
                view.findViewById(R.id.galleryViewPager),
                view.findViewById(R.id.galleryAlbumsListContainer),
                view.findViewById(R.id.bottomContainer),
                view.findViewById(R.id.normalModeContainerView),
                view.findViewById(R.id.selectedItemsRecyclerView),
                view.findViewById(R.id.galleryNextButtonView),
                view.findViewById(R.id.prireNixButtonsContainer),
                view.findViewById(R.id.prireNixOrTemplatesRecyclerView),
                view.findViewById(R.id.prireNixDescriptionView),
                view.findViewById(R.id.prireNixButtonView),
                view.findViewById(R.id.prireNixNextButtonView),
                view.findViewById(R.id.fullWidthActionButton),
                view.findViewById(R.id.fullWidthActionImageView),
                view.findViewById(R.id.fullWidthActionTextView));
    }
}
