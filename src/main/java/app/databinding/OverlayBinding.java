/*
 * Pairs an EditorOverlayView with a FrameLayout that serves both as the binding's root and as the
 * editor's parent view.
 */
package app.databinding;

import android.widget.FrameLayout;

import com.fenriro.sdk.veui.ui.widget.EditorOverlayView;

import androidx.viewbinding.ViewBinding;

public final class OverlayBinding implements ViewBinding {
  public final EditorOverlayView overlayView;

  public final FrameLayout frameLayout;

  public OverlayBinding(EditorOverlayView overlayView,
      FrameLayout frameLayout) {
    this.overlayView = overlayView;
    this.frameLayout = frameLayout;
  }

  /** The screen's root, where the editor's snackbars show. */
  public FrameLayout getEditorParentView() { return frameLayout; }

  /**
   * getRoot and getEditorParentView return the same FrameLayout, so code attaching the binding and
   * code placing snackbars work against one container.
   */
  @Override
  public android.view.View getRoot() {
    return frameLayout;
  }
}
