/*
 * Pairs two TextViews without a root field; getRoot returns the top of the hierarchy holding the
 * first text view, or that view itself when it has no parent.
 */
package app.databinding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class DualTextBinding implements ViewBinding {
  public final TextView firstText;

  public final TextView secondText;

  public DualTextBinding(TextView firstText, TextView secondText) {
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  public android.view.View getRoot() {
    return firstText.getRootView();
  }
}
