package garnerex;

import android.view.View;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * A grid list with its loading group and background; no root is kept. Built by app.gallery.host.ViewBindingFactory from a fragment's view.
 */
public final class GridBinding implements ViewBinding {
  public final RecyclerView list;

  public final Group group;

  public final View background;

  public GridBinding(RecyclerView list, Group group, View background) {
    this.list = list;
    this.group = group;
    this.background = background;
  }

  @Override
  public View getRoot() {
    return list.getRootView();
  }
}
