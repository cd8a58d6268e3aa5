package status;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * A status screen: its list, four texts and the bottom view; no root is kept. Built by app.gallery.host.ViewBindingFactory from a fragment's view.
 */
public final class StatusBinding implements ViewBinding {
  public final RecyclerView list;

  public final TextView firstText;

  public final TextView secondText;

  public final TextView thirdText;

  public final View bottomView;

  public final TextView fourthText;

  public StatusBinding(RecyclerView list, TextView firstText, TextView secondText, TextView thirdText, View bottomView, TextView fourthText) {
    this.list = list;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.bottomView = bottomView;
    this.fourthText = fourthText;
  }

  @Override
  public View getRoot() {
    return list.getRootView();
  }
}
