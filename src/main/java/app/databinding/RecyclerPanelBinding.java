/*
 * Binds a panel rooted in a ConstraintLayout that holds two image views, a divider and a
 * RecyclerView. bind checks the four children in a fixed order and throws a NullPointerException
 * naming the first one that yields null; otherwise it builds the binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.c_2;

public final class RecyclerPanelBinding implements ViewBinding {
  public final ConstraintLayout root;

  public final ImageView iconA;

  public final View divider;

  public final RecyclerView list;

  public final ImageView iconB;

  /**
   * The constructor takes the divider first and the root fourth, which differs from the field
   * order, so callers must follow the parameter list rather than the fields.
   */
  public RecyclerPanelBinding(View divider, ImageView iconA, ImageView iconB,
      ConstraintLayout rootView, RecyclerView list) {
    this.root = rootView;
    this.iconA = iconA;
    this.divider = divider;
    this.list = list;
    this.iconB = iconB;
  }

  /**
   * bind uses the same labeled-block pattern as the other bind methods: id is set before each
   * lookup, so the error message names the view that failed.
   */
  public static RecyclerPanelBinding bind(View rootView) {
    int id;
    missingId: {
      id = 2131362102;
      ImageView iconA = (ImageView) c_2.j(rootView, id);
      if (iconA == null) {
        break missingId;
      }

      id = 2131362159;
      View divider = c_2.j(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131362550;
      RecyclerView list = (RecyclerView) c_2.j(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = 2131362835;
      ImageView iconB = (ImageView) c_2.j(rootView, id);
      if (iconB == null) {
        break missingId;
      }

      // The root cast happens only after all four children are found, so a root of the wrong type
      // fails with ClassCastException instead of the missing-view message.
      return new RecyclerPanelBinding(divider, iconA, iconB, (ConstraintLayout) rootView, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public android.view.View getRoot() {
    return root;
  }
}
