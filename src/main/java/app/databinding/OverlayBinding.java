package app.databinding;

import android.widget.FrameLayout;

import com.fenriro.sdk.veui.ui.widget.EditorOverlayView;

import b3.a_2;

/**
 * Holds two views and no separate root. The constructor takes the overlay view first, then the
 * frame.
 */
public final class OverlayBinding implements a_2 {
  public final EditorOverlayView overlayView;

  public final FrameLayout frameLayout;

  public OverlayBinding(EditorOverlayView overlayView,
      FrameLayout frameLayout) {
    this.overlayView = overlayView;
    this.frameLayout = frameLayout;
  }
}
