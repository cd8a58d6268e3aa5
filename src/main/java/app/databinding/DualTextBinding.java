package app.databinding;

import android.widget.TextView;

import b3.a_2;

/**
 * Holds two text views and no root. They are set only by the constructor.
 */
public final class DualTextBinding implements a_2 {
  public final TextView firstText;

  public final TextView secondText;

  public DualTextBinding(TextView firstText, TextView secondText) {
    this.firstText = firstText;
    this.secondText = secondText;
  }
}
