/*
 * Groups three TextViews without a root field; getRoot returns the top of the hierarchy holding
 * firstText, or firstText itself when it has no parent.
 */
package app.databinding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TripleTextBinding implements ViewBinding {
  public final TextView firstText;

  public final TextView secondText;

  public final TextView thirdText;

  public TripleTextBinding(TextView firstText, TextView secondText,
      TextView thirdText) {
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @Override
  public android.view.View getRoot() {
    return firstText.getRootView();
  }
}
