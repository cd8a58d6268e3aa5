/*
 * Groups two image views, a RecyclerView and a label without storing a root; getRoot derives the
 * root from iconA's current hierarchy, so its answer depends on where iconA is attached at the
 * time of the call.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class ImageListBinding implements ViewBinding {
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

  @Override
  public android.view.View getRoot() {
    return iconA.getRootView();
  }
}
