package H4;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.PermanentImageView;

/**
 * The views of the view_titled_image_container layout inside a TitledImageView.
 */
public final class TitledImageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PermanentImageView titledImageImage;

  @NonNull
  public final TextView titledImageText;

  @NonNull
  public final LinearLayout titledImageTextContainer;

  @NonNull
  public final TextView titledImageTextSubtitle;

  public TitledImageBinding(@NonNull View rootView, @NonNull PermanentImageView titledImageImage,
      @NonNull TextView titledImageText, @NonNull LinearLayout titledImageTextContainer,
      @NonNull TextView titledImageTextSubtitle) {
    this.rootView = rootView;
    this.titledImageImage = titledImageImage;
    this.titledImageText = titledImageText;
    this.titledImageTextContainer = titledImageTextContainer;
    this.titledImageTextSubtitle = titledImageTextSubtitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
