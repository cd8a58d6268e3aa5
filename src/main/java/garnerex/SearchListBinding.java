package garnerex;

import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * A search result list with its container, loading group, background and label; no root is kept. Built by app.gallery.host.ViewBindingFactory from a fragment's view.
 */
public final class SearchListBinding implements ViewBinding {
  public final LinearLayout container;

  public final RecyclerView list;

  public final Group group;

  public final View background;

  public final AppCompatTextView label;

  public SearchListBinding(LinearLayout container, RecyclerView list, Group group, View background, AppCompatTextView label) {
    this.container = container;
    this.list = list;
    this.group = group;
    this.background = background;
    this.label = label;
  }

  @Override
  public View getRoot() {
    return container.getRootView();
  }
}
