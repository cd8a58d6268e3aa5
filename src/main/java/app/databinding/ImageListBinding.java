package app.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b3.a_2;

/**
 * Holds four views and no root. The constructor takes them in field order: icons, list, then
 * label.
 */
public final class ImageListBinding implements a_2 {
  public final ImageView iconA;

  public final ImageView iconB;

  public final RecyclerView list;

  public final TextView label;

  public ImageListBinding(ImageView iconA, ImageView iconB,
      RecyclerView list, TextView label) {
    this.iconA = iconA;
    this.iconB = iconB;
    this.list = list;
    this.label = label;
  }
}
