/*
 * Holds a search panel's views under a FrameLayout root: a nested RecyclerItemBinding toolbar, a
 * TextView, the result RecyclerView, an EditorSearchView and a LinearLayout footer, all set once
 * through the constructor.
 */
package app.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenriro.sdk.core.ui.widget.EditorSearchView;

import androidx.viewbinding.ViewBinding;

public final class SearchPanelBinding implements ViewBinding {
  public final FrameLayout rootFrame;

  public final RecyclerItemBinding toolbar;

  public final TextView emptyText;

  public final RecyclerView resultList;

  public final EditorSearchView searchView;

  public final LinearLayout footerLayout;

  public SearchPanelBinding(FrameLayout rootView, RecyclerItemBinding toolbar,
      TextView emptyText, RecyclerView resultList,
      EditorSearchView searchView, LinearLayout footerLayout) {
    this.rootFrame = rootView;
    this.toolbar = toolbar;
    this.emptyText = emptyText;
    this.resultList = resultList;
    this.searchView = searchView;
    this.footerLayout = footerLayout;
  }

  /**
   * Here the root field is named rootFrame rather than root, and getRoot returns it.
   */
  @Override
  public android.view.View getRoot() {
    return rootFrame;
  }
}
