package app.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds four views and no root. titleText and subtitleText share a type, so swapping them
 * compiles.
 */
public final class ListItemBinding implements ViewBinding {
  public final ImageView iconView;

  public final TextView titleText;

  public final RecyclerView list;

  public final TextView subtitleText;

  public ListItemBinding(ImageView iconView, TextView titleText,
      RecyclerView list, TextView subtitleText) {
    this.iconView = iconView;
    this.titleText = titleText;
    this.list = list;
    this.subtitleText = subtitleText;
  }

  /** The interactions sheet's upper part (its grid), as the sheet's sizing reads it. */
  public android.view.View getEmojiLayout() {
    return list;
  }

  /** The interactions sheet's lower part (its feedback text), as the sheet's sizing reads it. */
  public android.view.View getFeedbackLayout() {
    return subtitleText;
  }

  @Override
  public android.view.View getRoot() {
    return iconView.getRootView();
  }
}
