package garnerex;

import android.widget.ProgressBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.garnerex.ui.musiclibrary.widget.MusicLibrarySearchView;

/**
 * The music library screen: its root, loading group, progress bar, list and search view. Built by app.gallery.host.ViewBindingFactory from a fragment's view.
 */
public final class MusicLibraryBinding implements ViewBinding {
  public final ConstraintLayout root;

  public final Group group;

  public final ProgressBar progressBar;

  public final RecyclerView list;

  public final MusicLibrarySearchView searchView;

  public MusicLibraryBinding(ConstraintLayout root, Group group, ProgressBar progressBar, RecyclerView list, MusicLibrarySearchView searchView) {
    this.root = root;
    this.group = group;
    this.progressBar = progressBar;
    this.list = list;
    this.searchView = searchView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }
}
