/*
 * Binds a colour sheet rooted in a CustomFrameLayout: the colour seek bar, picker view and divider
 * are looked up by resource id, and the buttons container is wrapped as an OverlayRowBinding title
 * row.
 */
package app.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;
import com.fenriro.sdk.veui.ui.widget.ColorSeekBar;
import com.fenriro.sdk.veui.ui.widget.PhotoshopColorPickerView;
import io.ion.app.R;

public final class ColorPickerBinding implements ViewBinding {
  public final CustomFrameLayout root;

  public final OverlayRowBinding colorRow;

  public final ColorSeekBar colorSeekBar;

  public final PhotoshopColorPickerView colorPicker;

  public final View divider;

  public ColorPickerBinding(CustomFrameLayout rootView,
      OverlayRowBinding colorRow, ColorSeekBar colorSeekBar,
      PhotoshopColorPickerView colorPicker, View divider) {
    this.root = rootView;
    this.colorRow = colorRow;
    this.colorSeekBar = colorSeekBar;
    this.colorPicker = colorPicker;
    this.divider = divider;
  }

  /** The colour sheet (layout bnb_layout2_colorpickerview). */
  public static ColorPickerBinding bind(View rootView) {
    // The findViewById results go to the constructor without checks, so a missing seek bar, picker
    // or divider becomes a null field; only bindTitles, through OverlayRowBinding.bind, throws
    // when the row's own views are missing.
    return new ColorPickerBinding((CustomFrameLayout) rootView,
        OverlayRowBinding.bindTitles(rootView.findViewById(R.id.buttonsContainer)),
        rootView.findViewById(R.id.colorSeekBar), rootView.findViewById(R.id.colorPickerView),
        rootView.findViewById(R.id.sheetDivider));
  }

  @Override
  public android.view.View getRoot() {
    return root;
  }
}
