/*
 * Holds an editor panel's views under a CustomFrameLayout root: a nested OverlayRowBinding header
 * plus fifteen further views. The class creates no views itself; instances come from its
 * constructor, which stores whatever views the caller passes.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;

/**
 * Every field is final, so the view references stay fixed for the life of the binding.
 */
public final class EditorPanelBinding implements ViewBinding {
  public final CustomFrameLayout root;

  /**
   * The header is itself a binding, so its views are reached through headerRow's fields rather
   * than directly on this class.
   */
  public final OverlayRowBinding headerRow;

  public final TextView titleText;

  public final ImageView previewImage;

  public final RecyclerView list;

  public final ConstraintLayout contentLayout;

  public final RecyclerView secondList;

  public final TextView textA;

  public final AppCompatImageView iconButton;

  public final TextView textB;

  public final ImageView thumbnail;

  public final FrameLayout overlayFrame;

  public final AppCompatSeekBar seekBar;

  public final TextView countText;

  public final View dividerView;

  public final ImageView badgeImage;

  public final FrameLayout bottomFrame;

  /**
   * Assigns every argument unchanged and checks none for null, so a null passed here surfaces only
   * when that field is later used.
   */
  public EditorPanelBinding(CustomFrameLayout rootView,
      OverlayRowBinding headerRow, TextView titleText,
      ImageView previewImage, RecyclerView list,
      ConstraintLayout contentLayout, RecyclerView secondList,
      TextView textA, AppCompatImageView iconButton, TextView textB,
      ImageView thumbnail, FrameLayout overlayFrame,
      AppCompatSeekBar seekBar, TextView countText, View dividerView,
      ImageView badgeImage, FrameLayout bottomFrame) {
    this.root = rootView;
    this.headerRow = headerRow;
    this.titleText = titleText;
    this.previewImage = previewImage;
    this.list = list;
    this.contentLayout = contentLayout;
    this.secondList = secondList;
    this.textA = textA;
    this.iconButton = iconButton;
    this.textB = textB;
    this.thumbnail = thumbnail;
    this.overlayFrame = overlayFrame;
    this.seekBar = seekBar;
    this.countText = countText;
    this.dividerView = dividerView;
    this.badgeImage = badgeImage;
    this.bottomFrame = bottomFrame;
  }

  /**
   * Returns the root given to the constructor, not headerRow's root.
   */
  @Override
  public android.view.View getRoot() {
    return root;
  }
}
