package dialog;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/**
 * Two texts of a dialog's layout; no root is kept. Built by app.gallery.host.ViewBindingFactory from a fragment's view.
 */
public final class TwoTextBinding implements ViewBinding {
  public final TextView firstText;

  public final TextView secondText;

  public TwoTextBinding(TextView firstText, TextView secondText) {
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  public View getRoot() {
    return firstText.getRootView();
  }
}
