/*
 * Holds a track-cut layout rooted in a ConstraintLayout: three text views, a nested
 * OverlayRowBinding info row and a TrackCutView, all set once by the constructor with no null
 * checks.
 */
package app.databinding;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.TrackCutView;

public final class TrackCutBinding2 implements ViewBinding {
  public final ConstraintLayout rootLayout;

  public final AppCompatTextView titleText;

  public final TextView subtitleText;

  public final AppCompatTextView durationText;

  /**
   * infoRow's getRoot is computed from its own primaryView, so it can differ from rootLayout.
   */
  public final OverlayRowBinding infoRow;

  public final TrackCutView trackCut;

  public TrackCutBinding2(ConstraintLayout rootView,
      AppCompatTextView titleText, TextView subtitleText,
      AppCompatTextView durationText, OverlayRowBinding infoRow,
      TrackCutView trackCut) {
    this.rootLayout = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.durationText = durationText;
    this.infoRow = infoRow;
    this.trackCut = trackCut;
  }

  @Override
  public android.view.View getRoot() {
    return rootLayout;
  }
}
