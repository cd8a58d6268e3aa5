package garnerex;

import android.view.View;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * A track list with its progress group and background; no root is kept. Built by app.gallery.host.ViewBindingFactory from a fragment's view.
 */
public final class GridBinding implements ViewBinding {
  public final RecyclerView recycler;

  public final Group progress;

  public final View background;

  public GridBinding(RecyclerView recycler, Group progress, View background) {
    this.recycler = recycler;
    this.progress = progress;
    this.background = background;
  }

  @Override
  public View getRoot() {
    return recycler.getRootView();
  }
}
