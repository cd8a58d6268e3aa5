/*
 * Holds typed references to the views of a captions panel whose root is a CustomFrameLayout, set
 * once and then read through public final fields. bind checks twenty-six required child views in a
 * fixed order and passes them with the root to the constructor. If any check yields null, it
 * throws a NullPointerException naming the first id that failed. getRoot returns the same root
 * view that bind received.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;
import com.fenriro.sdk.veui.ui.captions.CaptionsStyleActionView;
import com.bumptech.glide.c_2;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Every field is final and assigned only in the constructor, so a binding never changes which
 * views it refers to.
 */
public final class CaptionsPanelBinding implements ViewBinding {
  public final CustomFrameLayout root;

  public final CircularProgressIndicator progressIndicator;

  public final TextView titleText;

  public final RecyclerView firstList;

  public final RecyclerView secondList;

  public final RecyclerView thirdList;

  public final RecyclerView fourthList;

  public final TextView subtitleText;

  public final ImageView iconA;

  public final ImageView iconB;

  public final ConstraintLayout panelLayout;

  public final TextView labelText;

  public final View dividerA;

  public final View dividerB;

  public final ImageView iconC;

  public final ImageView iconD;

  public final TextView textA;

  public final TextView textB;

  public final TextView textC;

  public final ImageView iconE;

  public final View separator;

  public final ImageView iconF;

  public final CaptionsStyleActionView captionsStyleView;

  public final RecyclerView listE;

  public final RecyclerView listF;

  public final TextView counterText;

  public final View footerView;

  /**
   * Stores each argument as given and checks none for null; bind null-checks the twenty-six child
   * views before calling it, so direct callers must supply non-null views themselves.
   */
  public CaptionsPanelBinding(CustomFrameLayout rootView,
      CircularProgressIndicator progressIndicator, TextView titleText,
      RecyclerView firstList, RecyclerView secondList,
      RecyclerView thirdList, RecyclerView fourthList,
      TextView subtitleText, ImageView iconA, ImageView iconB,
      ConstraintLayout panelLayout, TextView labelText, View dividerA,
      View dividerB, ImageView iconC, ImageView iconD,
      TextView textA, TextView textB, TextView textC,
      ImageView iconE, View separator, ImageView iconF,
      CaptionsStyleActionView captionsStyleView, RecyclerView listE,
      RecyclerView listF, TextView counterText, View footerView) {
    this.root = rootView;
    this.progressIndicator = progressIndicator;
    this.titleText = titleText;
    this.firstList = firstList;
    this.secondList = secondList;
    this.thirdList = thirdList;
    this.fourthList = fourthList;
    this.subtitleText = subtitleText;
    this.iconA = iconA;
    this.iconB = iconB;
    this.panelLayout = panelLayout;
    this.labelText = labelText;
    this.dividerA = dividerA;
    this.dividerB = dividerB;
    this.iconC = iconC;
    this.iconD = iconD;
    this.textA = textA;
    this.textB = textB;
    this.textC = textC;
    this.iconE = iconE;
    this.separator = separator;
    this.iconF = iconF;
    this.captionsStyleView = captionsStyleView;
    this.listE = listE;
    this.listF = listF;
    this.counterText = counterText;
    this.footerView = footerView;
  }

  public static CaptionsPanelBinding bind(View rootView) {
    // The cast runs before any lookup, so a root that is not a CustomFrameLayout fails with
    // ClassCastException rather than with the missing-view message.
    CustomFrameLayout root = (CustomFrameLayout) rootView;
    int id;
    // In this labeled block, each failed check breaks out while id still holds the id it just
    // tried, so the code after the block can name that view; only a run in which every check
    // passes reaches the return inside.
    missingId: {
      // Setting id before each lookup is what keeps the error message accurate; reordering these
      // pairs changes which missing view is reported first, but not the result when all views are
      // present.
      id = 2131362063;
      CircularProgressIndicator progressIndicator = (CircularProgressIndicator) c_2.j(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = 2131362064;
      TextView titleText = (TextView) c_2.j(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362065;
      RecyclerView firstList = (RecyclerView) c_2.j(rootView, id);
      if (firstList == null) {
        break missingId;
      }

      id = 2131362066;
      RecyclerView secondList = (RecyclerView) c_2.j(rootView, id);
      if (secondList == null) {
        break missingId;
      }

      id = 2131362069;
      RecyclerView thirdList = (RecyclerView) c_2.j(rootView, id);
      if (thirdList == null) {
        break missingId;
      }

      id = 2131362070;
      RecyclerView fourthList = (RecyclerView) c_2.j(rootView, id);
      if (fourthList == null) {
        break missingId;
      }

      id = 2131362085;
      TextView subtitleText = (TextView) c_2.j(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131362094;
      ImageView iconA = (ImageView) c_2.j(rootView, id);
      if (iconA == null) {
        break missingId;
      }

      id = 2131362101;
      ImageView iconB = (ImageView) c_2.j(rootView, id);
      if (iconB == null) {
        break missingId;
      }

      id = 2131362115;
      ConstraintLayout panelLayout = (ConstraintLayout) c_2.j(rootView, id);
      if (panelLayout == null) {
        break missingId;
      }

      id = 2131362129;
      TextView labelText = (TextView) c_2.j(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131362159;
      // dividerA, dividerB, separator and footerView are kept as plain View with no cast, so any
      // view type found under these ids is accepted.
      View dividerA = c_2.j(rootView, id);
      if (dividerA == null) {
        break missingId;
      }

      id = 2131362160;
      View dividerB = c_2.j(rootView, id);
      if (dividerB == null) {
        break missingId;
      }

      id = 2131362162;
      ImageView iconC = (ImageView) c_2.j(rootView, id);
      if (iconC == null) {
        break missingId;
      }

      id = 2131362196;
      ImageView iconD = (ImageView) c_2.j(rootView, id);
      if (iconD == null) {
        break missingId;
      }

      id = 2131362533;
      TextView textA = (TextView) c_2.j(rootView, id);
      if (textA == null) {
        break missingId;
      }

      id = 2131362656;
      TextView textB = (TextView) c_2.j(rootView, id);
      if (textB == null) {
        break missingId;
      }

      id = 2131362660;
      TextView textC = (TextView) c_2.j(rootView, id);
      if (textC == null) {
        break missingId;
      }

      id = 2131362735;
      ImageView iconE = (ImageView) c_2.j(rootView, id);
      if (iconE == null) {
        break missingId;
      }

      id = 2131362897;
      View separator = c_2.j(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = 2131362934;
      ImageView iconF = (ImageView) c_2.j(rootView, id);
      if (iconF == null) {
        break missingId;
      }

      id = 2131362969;
      CaptionsStyleActionView captionsStyleView = (CaptionsStyleActionView) c_2.j(rootView, id);
      if (captionsStyleView == null) {
        break missingId;
      }

      id = 2131362978;
      RecyclerView listE = (RecyclerView) c_2.j(rootView, id);
      if (listE == null) {
        break missingId;
      }

      id = 2131362979;
      RecyclerView listF = (RecyclerView) c_2.j(rootView, id);
      if (listF == null) {
        break missingId;
      }

      id = 2131363120;
      TextView counterText = (TextView) c_2.j(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      id = 2131363151;
      View footerView = c_2.j(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order exactly, because
      // neighbouring parameters share types (four RecyclerViews in a row, for example) and a swap
      // would still compile.
      return new CaptionsPanelBinding(root, progressIndicator, titleText,
          firstList, secondList, thirdList, fourthList, subtitleText, iconA, iconB, panelLayout,
          labelText, dividerA, dividerB, iconC, iconD, textA, textB, textC, iconE, separator, iconF,
          captionsStyleView, listE, listF, counterText, footerView);
    }
    // This line is reached only after a break; getResourceName turns the numeric id into its
    // package:type/name form for the message, and itself throws if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is "Missing required view with ID: " followed by that resource name, so the
    // failure points at the layout rather than at a later null dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the root passed to bind, which is the same object as the root field.
   */
  @Override
  public android.view.View getRoot() {
    return root;
  }
}
