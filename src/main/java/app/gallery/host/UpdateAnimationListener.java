/*
 * Extends CountdownAnimatorListener with a callback for each ValueAnimator update.
 */
package app.gallery.host;

import android.animation.Animator;
import android.animation.ValueAnimator;

public interface UpdateAnimationListener extends CountdownAnimatorListener {
    void onAnimationUpdate(ValueAnimator valueAnimator);
}
