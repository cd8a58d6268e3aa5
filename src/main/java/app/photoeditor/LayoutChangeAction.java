/*
 * One-shot layout listener that acts once after the view's next layout pass.
 */
package app.photoeditor;

import android.view.View;
import android.widget.FrameLayout;

public final class LayoutChangeAction implements View.OnLayoutChangeListener {
    public final int action;

    public LayoutChangeAction(int action) {
        this.action = action;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Each branch unregisters itself first, so it runs only once. Action 0 makes the view
        // visible (0 is View.VISIBLE). Any other action pins the view's layout params to its
        // current width and height.
        switch (action) {
            case 0:
                v.removeOnLayoutChangeListener(this);
                v.setVisibility(0);
                return;
            default:
                v.removeOnLayoutChangeListener(this);
                v.setLayoutParams(new FrameLayout.LayoutParams(v.getWidth(), v.getHeight()));
                return;
        }
    }
}
