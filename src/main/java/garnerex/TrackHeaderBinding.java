package garnerex;

import android.view.View;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.core.ui.widget.TrackCutView;

/**
 * The header of a track: its views, labels, icons and the track cut view; no root is kept. Built by app.gallery.host.ViewBindingFactory from a fragment's view.
 */
public final class TrackHeaderBinding implements ViewBinding {
  public final View firstView;

  public final View secondView;

  public final AppCompatTextView firstLabel;

  public final View thirdView;

  public final AppCompatImageView firstIcon;

  public final AppCompatImageView secondIcon;

  public final View fourthView;

  public final AppCompatImageView thirdIcon;

  public final TrackCutView trackCutView;

  public final AppCompatTextView secondLabel;

  public final AppCompatTextView thirdLabel;

  public final AppCompatTextView fourthLabel;

  public TrackHeaderBinding(View firstView, View secondView, AppCompatTextView firstLabel, View thirdView, AppCompatImageView firstIcon, AppCompatImageView secondIcon, View fourthView, AppCompatImageView thirdIcon, TrackCutView trackCutView, AppCompatTextView secondLabel, AppCompatTextView thirdLabel, AppCompatTextView fourthLabel) {
    this.firstView = firstView;
    this.secondView = secondView;
    this.firstLabel = firstLabel;
    this.thirdView = thirdView;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.fourthView = fourthView;
    this.thirdIcon = thirdIcon;
    this.trackCutView = trackCutView;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
  }

  @Override
  public View getRoot() {
    return firstView.getRootView();
  }
}
