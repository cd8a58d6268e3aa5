/*
 * Animation listener that makes one view visible once its animation ends; the start and repeat
 * callbacks do nothing.
 */
package app.imaging;

import android.view.View;
import android.view.animation.Animation;

public final class VisibilityAnimationListener implements Animation.AnimationListener {
    public final View this$0;

    public VisibilityAnimationListener(View view) {
        this.this$0 = view;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        // 0 is View.VISIBLE; the change comes only at the end, so this listener leaves visibility
        // untouched while the animation plays.
        this.this$0.setVisibility(0);
    }
}
