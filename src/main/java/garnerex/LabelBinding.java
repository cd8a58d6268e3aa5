package garnerex;

import android.view.View;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/**
 * One label; no root is kept. Built by app.gallery.host.ViewBindingFactory from a fragment's view.
 */
public final class LabelBinding implements ViewBinding {
  public final AppCompatTextView label;

  public LabelBinding(AppCompatTextView label) {
    this.label = label;
  }

  @Override
  public View getRoot() {
    return label.getRootView();
  }
}
