/*
 * Holds a slider panel rooted in a CustomFrameLayout: a nested OverlayRowBinding header, a
 * ConstraintLayout of controls, two text views and an AppCompatSeekBar, all fixed at construction.
 */
package app.databinding;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;

public final class SeekBarPanelBinding implements ViewBinding {
  public final CustomFrameLayout root;

  /**
   * headerRow is a separate binding; getRoot here still returns the outer root, not the header's.
   */
  public final OverlayRowBinding headerRow;

  public final ConstraintLayout controlsLayout;

  public final TextView labelText;

  public final AppCompatSeekBar seekBar;

  public final TextView valueText;

  public SeekBarPanelBinding(CustomFrameLayout rootView,
      OverlayRowBinding headerRow, ConstraintLayout controlsLayout,
      TextView labelText, AppCompatSeekBar seekBar, TextView valueText) {
    this.root = rootView;
    this.headerRow = headerRow;
    this.controlsLayout = controlsLayout;
    this.labelText = labelText;
    this.seekBar = seekBar;
    this.valueText = valueText;
  }

  @Override
  public android.view.View getRoot() {
    return root;
  }
}
