package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.BorderedImageView;
import com.fenriro.sdk.core.ui.widget.EditorSearchView;
import com.bumptech.glide.c_2;
import io.ion.app.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

// Shared holder for several small layouts; each constructor maps its views onto the same three fields.
public final class OverlayRowBinding implements ViewBinding {
  public final View primaryView;

  public final View secondaryView;

  /**
   * Typed Object so that each constructor can store a different view type here. Readers must cast
   * to whatever type their layout put in this slot.
   */
  public final Object tertiaryView;

  /**
   * Used by bind and bindImageItem. A call whose first two arguments are a RelativeLayout and an
   * ImageView resolves to the more specific constructor below.
   */
  /** The music library search's query field. */
  public EditText getSearchInput() {
    return (EditText) secondaryView;
  }

  /** The search row's query field (the second view), as the sticker sheet's setup reads it. */
  public View getB() {
    return secondaryView;
  }

  /** The image item's picture (bindImageItem's second view), as the AI clipping screen's loading row reads it. */
  public View getImageView() {
    return secondaryView;
  }

  /** An icon row's icon (the third view), as the editor tools list reads it. */
  public View getIcon() {
    return (View) tertiaryView;
  }

  /** An icon row's title (the second view), as the editor tools list reads it. */
  public View getTitle() {
    return secondaryView;
  }

  /** The music library search's clear button. */
  public View getSearchDeleteButton() {
    return (View) tertiaryView;
  }

  public OverlayRowBinding(View primaryView, View secondaryView,
      Object tertiaryView) {
    this.primaryView = primaryView;
    this.secondaryView = secondaryView;
    this.tertiaryView = tertiaryView;
  }

  /**
   * rootView is not stored.
   */
  public OverlayRowBinding(ViewGroup rootView, View primaryView, View secondaryView,
      View tertiaryView) {
    this.primaryView = primaryView;
    this.secondaryView = secondaryView;
    this.tertiaryView = tertiaryView;
  }

  /**
   * The root itself becomes primaryView. inflate resolves to this constructor.
   */
  public OverlayRowBinding(RelativeLayout primaryView, ImageView tertiaryView,
      TextView secondaryView) {
    this.primaryView = primaryView;
    this.tertiaryView = tertiaryView;
    this.secondaryView = secondaryView;
  }

  /**
   * searchView is not stored.
   */
  public OverlayRowBinding(EditorSearchView searchView, TextView primaryView,
      AppCompatImageButton tertiaryView, EditText secondaryView) {
    this.primaryView = primaryView;
    this.tertiaryView = tertiaryView;
    this.secondaryView = secondaryView;
  }

  /**
   * rootView is not stored. inflateInto resolves here because this is a more specific match than
   * the ViewGroup constructor.
   */
  public OverlayRowBinding(ConstraintLayout rootView, ImageView tertiaryView,
      BorderedImageView primaryView, TextView secondaryView) {
    this.tertiaryView = tertiaryView;
    this.primaryView = primaryView;
    this.secondaryView = secondaryView;
  }

  public static OverlayRowBinding bind(View rootView) {
    int id;
    missingId: {
      id = 2131362060;
      // The root is not kept. The three fields hold only the text views found here.
      TextView primaryView = (TextView) c_2.j(rootView, id);
      if (primaryView == null) {
        break missingId;
      }

      id = 2131362163;
      TextView secondaryView = (TextView) c_2.j(rootView, id);
      if (secondaryView == null) {
        break missingId;
      }

      id = 2131363041;
      TextView tertiaryView = (TextView) c_2.j(rootView, id);
      if (tertiaryView == null) {
        break missingId;
      }

      // Fails if the root is not the expected layout type.
      RelativeLayout root = (RelativeLayout) rootView;
      // Resolves to the (View, View, Object) constructor, because a TextView is not a
      // RelativeLayout.
      return new OverlayRowBinding(primaryView, secondaryView, tertiaryView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /** The title row of a sheet: cancel (primary), done (secondary) and title (tertiary). */
  public static OverlayRowBinding bindTitles(View rootView) {
    return bind(rootView);
  }

  public static OverlayRowBinding bindImageItem(View rootView) {
    int id;
    missingId: {
      id = 2131362505;
      ShapeableImageView secondaryView = (ShapeableImageView) c_2.j(rootView, id);
      if (secondaryView == null) {
        break missingId;
      }

      id = 2131362982;
      TextView tertiaryView = (TextView) c_2.j(rootView, id);
      if (tertiaryView == null) {
        break missingId;
      }

      // Three arguments of these types match only the (View, View, Object) constructor. The root
      // becomes primaryView, the image secondaryView and the text tertiaryView.
      return new OverlayRowBinding((ConstraintLayout) rootView, secondaryView, tertiaryView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /** The poll card's question and its two answers (set only by the three-argument inflate). */
  public EditText pollQuestionView;

  public EditText pollPositiveEditView;

  public EditText pollNegativeEditView;

  /** The poll card (layout bui_poll_interaction_item), added to parent when attachToParent. */
  public static OverlayRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.bui_poll_interaction_item, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    EditText question = rootView.findViewById(R.id.pollQuestionView);
    EditText positive = rootView.findViewById(R.id.pollPositiveEditView);
    EditText negative = rootView.findViewById(R.id.pollNegativeEditView);
    OverlayRowBinding binding = new OverlayRowBinding(rootView, question, (Object) positive);
    binding.pollQuestionView = question;
    binding.pollPositiveEditView = positive;
    binding.pollNegativeEditView = negative;
    return binding;
  }

  public static OverlayRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // Passing false leaves the new view detached; parent only supplies layout parameters. The
    // caller must add the view itself.
    View rootView = inflater.inflate(2131558590, parent, false);
    int id;
    missingId: {
      id = 2131362504;
      ImageView tertiaryView = (ImageView) c_2.j(rootView, id);
      if (tertiaryView == null) {
        break missingId;
      }

      id = 2131362967;
      TextView secondaryView = (TextView) c_2.j(rootView, id);
      if (secondaryView == null) {
        break missingId;
      }

      // Resolves to the RelativeLayout constructor: root to primaryView, image to tertiaryView,
      // text to secondaryView.
      return new OverlayRowBinding((RelativeLayout) rootView, tertiaryView, secondaryView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static OverlayRowBinding inflateInto(LayoutInflater inflater,
      ConstraintLayout root) {
    // Attaches the inflated views to root and ignores the returned view, so the lookups below run
    // on root. Calling this twice adds a second copy to root.
    inflater.inflate(2131558702, root);
    int id;
    missingId: {
      id = 2131362165;
      // Must be present for binding to succeed, but it is not stored in the result.
      CircularProgressIndicator progressIndicator = (CircularProgressIndicator) c_2.j(root, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = 2131362304;
      ImageView tertiaryView = (ImageView) c_2.j(root, id);
      if (tertiaryView == null) {
        break missingId;
      }

      id = 2131362306;
      BorderedImageView primaryView = (BorderedImageView) c_2.j(root, id);
      if (primaryView == null) {
        break missingId;
      }

      id = 2131362309;
      TextView secondaryView = (TextView) c_2.j(root, id);
      if (secondaryView == null) {
        break missingId;
      }

      return new OverlayRowBinding(root, tertiaryView, primaryView, secondaryView);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /** The row's own root: primaryView where it is the layout's root (a group), else its parent (not the window's top view). */
  @Override
  public android.view.View getRoot() {
    return primaryView instanceof ViewGroup ? primaryView : (View) primaryView.getParent();
  }
}
