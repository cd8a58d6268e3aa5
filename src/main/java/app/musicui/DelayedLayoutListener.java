/*
 * One-shot layout listener that writes a value derived from ratio into its target view once the
 * view it is registered on has been laid out; mode 0 targets a trimmer, every other mode a
 * pointers view.
 */
package app.musicui;

import android.view.View;

import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerView;

import app.timeline2.TimelinePointersView;

/*
 * DelayedLayoutListener - runs once after the next layout of the view.
 * mode 0 = sets minRangeWidth on MediaTrimmerView after layout
 * other modes = sets X position on TimelinePointersView after layout
 */
public final class DelayedLayoutListener implements View.OnLayoutChangeListener {
    public final View target;
    public final float ratio;
    public final int mode;

    public DelayedLayoutListener(View target, float ratio, int mode) {
        this.mode = mode;
        this.target = target;
        this.ratio = ratio;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (mode) {
            case 0: {
                // Unregisters first so later layout passes don't reapply the value; in mode 0
                // target must be a MediaTrimmerView or the cast fails.
                v.removeOnLayoutChangeListener(this);
                MediaTrimmerView trimmerView = (MediaTrimmerView) target;
                // Scales the laid-out content width: 800 px with ratio 0.1 gives a minimum range
                // width of 80 px.
                trimmerView.minRangeWidth = trimmerView.getContentAreaWidth() * ratio;
                return;
            }
            default: {
                v.removeOnLayoutChangeListener(this);
                TimelinePointersView pointersView = (TimelinePointersView) target;
                float pointerWidth = TimelinePointersView.readPointerWidth(pointersView);
                // Here ratio is used as an x coordinate, shifted left by the pointer width: ratio
                // 300 with a 20 px pointer places the view at x 280.
                TimelinePointersView.setXFromSuper(pointersView, ratio - pointerWidth);
                return;
            }
        }
    }
}
