/*
 * Runnable that acts on a CountdownView: type 0 requests a redraw, and any other type reports
 * animation end to the view's listener.
 */
package app.gallery.host;

import android.animation.Animator;
import android.animation.ValueAnimator;

public final class ViewRunnable implements Runnable {
    public final int type;
    public final CountdownView view;

    public ViewRunnable(CountdownView view, int type){
        this.type = type;
        this.view = view;

    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (type) {
            case 0:
                view.invalidate();
                return;
            default:
                // The listener is read when the runnable runs, not when it is built; null skips
                // the call, and the animator argument is a new, unstarted ValueAnimator.
                Animator.AnimatorListener animatorListener = view.listener;
                if (animatorListener != null) animatorListener.onAnimationEnd(new ValueAnimator());
                return;
        }
    }
}
