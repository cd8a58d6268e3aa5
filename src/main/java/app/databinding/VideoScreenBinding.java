/*
 * Holds the views of a video screen rooted in a ConstraintLayout. Several fields are nested
 * bindings (PanelBinding twice, plus OverlayRowBinding, TrackCutBinding, AudioVolumeSheetBinding
 * and ScreenBinding), alongside plain views such as a SurfaceView and a RecyclerView. All fields
 * are fixed by the constructor. The error block is not stored: getErrorLayout looks it up under
 * root on each call and wraps it in a new ErrorLayout, which then finds its button, title and
 * message by id.
 */
package app.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.RoundedConstraintLayout;
import com.fenriro.sdk.core.ui.widget.TitledImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.ion.app.R;

public final class VideoScreenBinding implements ViewBinding {
  public final ConstraintLayout root;

  public final ImageView thumbnail;

  public final View dividerView;

  public final CircularProgressIndicator progressIndicator;

  public final RelativeLayout overlayLayout;

  public final TextView titleText;

  public final Group group;

  public final View shadowView;

  public final TextView subtitleText;

  /**
   * controlBar and footerControls share the PanelBinding type, so swapping them in a constructor
   * call still compiles.
   */
  public final PanelBinding controlBar;

  public final OverlayRowBinding infoRow;

  public final ConstraintLayout contentLayout;

  public final AppCompatImageButton closeButton;

  public final LinearLayout actionBar;

  /**
   * The field named surface holds a TrackCutBinding; the actual SurfaceView is videoSurface.
   */
  public final TrackCutBinding surface;

  public final ImageView overlayImage;

  public final TitledImageView titledImage;

  public final AudioVolumeSheetBinding previewPanel;

  public final ScreenBinding sidePanel;

  public final RoundedConstraintLayout cardLayout;

  public final SurfaceView videoSurface;

  public final RecyclerView listView;

  public final PanelBinding footerControls;

  /**
   * Stores all twenty-three arguments unchanged, with no null checks.
   */
  public VideoScreenBinding(ConstraintLayout rootView, ImageView thumbnail,
      View dividerView, CircularProgressIndicator progressIndicator,
      RelativeLayout overlayLayout, TextView titleText, Group group,
      View shadowView, TextView subtitleText, PanelBinding controlBar,
      OverlayRowBinding infoRow, ConstraintLayout contentLayout,
      AppCompatImageButton closeButton, LinearLayout actionBar,
      TrackCutBinding surface, ImageView overlayImage,
      TitledImageView titledImage, AudioVolumeSheetBinding previewPanel,
      ScreenBinding sidePanel, RoundedConstraintLayout cardLayout,
      SurfaceView videoSurface, RecyclerView listView,
      PanelBinding footerControls) {
    this.root = rootView;
    this.thumbnail = thumbnail;
    this.dividerView = dividerView;
    this.progressIndicator = progressIndicator;
    this.overlayLayout = overlayLayout;
    this.titleText = titleText;
    this.group = group;
    this.shadowView = shadowView;
    this.subtitleText = subtitleText;
    this.controlBar = controlBar;
    this.infoRow = infoRow;
    this.contentLayout = contentLayout;
    this.closeButton = closeButton;
    this.actionBar = actionBar;
    this.surface = surface;
    this.overlayImage = overlayImage;
    this.titledImage = titledImage;
    this.previewPanel = previewPanel;
    this.sidePanel = sidePanel;
    this.cardLayout = cardLayout;
    this.videoSurface = videoSurface;
    this.listView = listView;
    this.footerControls = footerControls;
  }

  /** The unsupported-resolution error block (errorLayout), looked up under the root when read. */
  public ErrorLayout getErrorLayout() {
    // Each call searches the hierarchy again and allocates a new wrapper, so callers that read it
    // often can keep the result; if no errorLayout is found, findViewById yields null and the
    // ErrorLayout constructor fails when it calls findViewById on it.
    return new ErrorLayout(root.findViewById(R.id.errorLayout));
  }

  /** The error block's retry button, title and message. */
  public static final class ErrorLayout {
    public final View root;
    public final TextView errorButton;
    public final TextView errorTitle;
    public final TextView errorMessage;

    /**
     * The three children are searched only under the block's own root, so the same ids used
     * elsewhere on the screen do not interfere.
     */
    ErrorLayout(View root) {
      this.root = root;
      errorButton = root.findViewById(R.id.errorButton);
      errorTitle = root.findViewById(R.id.errorTitle);
      errorMessage = root.findViewById(R.id.errorMessage);
    }
  }

  /**
   * Returns the outer ConstraintLayout, not ErrorLayout.root.
   */
  @Override
  public android.view.View getRoot() {
    return root;
  }
}
