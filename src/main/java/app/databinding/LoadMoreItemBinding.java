package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.ion.app.R;

/**
 * The music lists' last row (layout load_more_item): the "load more" button and the progress
 * shown while the next page loads.
 */
public final class LoadMoreItemBinding implements ViewBinding {

  public final ConstraintLayout primaryView;

  public final TextView loadMore;

  public final CircularProgressIndicator progressBar;

  public LoadMoreItemBinding(ConstraintLayout primaryView, TextView loadMore,
      CircularProgressIndicator progressBar) {
    this.primaryView = primaryView;
    this.loadMore = loadMore;
    this.progressBar = progressBar;
  }

  /** The load-more button, under the slot name that the tracks list reads. */
  public TextView getSecondaryView() {
    return loadMore;
  }

  public static LoadMoreItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.load_more_item, parent, attachToParent);
    return new LoadMoreItemBinding((ConstraintLayout) root, root.findViewById(R.id.loadMore),
        root.findViewById(R.id.progressBar));
  }

  @Override
  public ConstraintLayout getRoot() {
    return primaryView;
  }
}
