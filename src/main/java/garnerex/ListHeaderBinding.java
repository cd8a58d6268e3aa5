package garnerex;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

/**
 * The header of a music list: its icon, title, two backgrounds, a group and a button; no root is kept. Built by app.gallery.host.ViewBindingFactory from a fragment's view.
 */
public final class ListHeaderBinding implements ViewBinding {
  public final AppCompatImageView icon;

  public final TextView title;

  public final View firstBackground;

  public final Group group;

  public final View secondBackground;

  public final AppCompatButton button;

  public ListHeaderBinding(AppCompatImageView icon, TextView title, View firstBackground, Group group, View secondBackground, AppCompatButton button) {
    this.icon = icon;
    this.title = title;
    this.firstBackground = firstBackground;
    this.group = group;
    this.secondBackground = secondBackground;
    this.button = button;
  }

  @Override
  public View getRoot() {
    return icon.getRootView();
  }
}
