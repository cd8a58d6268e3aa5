/*
 * One-shot layout listener that, after the next layout of the view it is registered on, passes the
 * stored minimum range ratio and trim range to the container's trimmer view and then marks
 * trimming enabled.
 */
package app.musicui;

import android.util.Range;
import android.view.View;

import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerContainerView;
import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerView;

/*
 * TrimLayoutListener - applies the min range ratio and trim positions once
 * the view has been laid out, then marks the trimmer as enabled.
 */
public final class TrimLayoutListener implements View.OnLayoutChangeListener {
    public final MediaTrimmerContainerView container;
    public final float minRangeRatio;
    public final Range trimRange;

    public TrimLayoutListener(MediaTrimmerContainerView container, float minRangeRatio, Range trimRange) {
        this.container = container;
        this.minRangeRatio = minRangeRatio;
        this.trimRange = trimRange;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removed before applying anything so the ratios are set a single time rather than on
        // every later layout.
        v.removeOnLayoutChangeListener(this);
        ((MediaTrimmerView) container.binding.trimmerView).setMinRangeRatio(minRangeRatio);
        ((MediaTrimmerView) container.binding.trimmerView).setTrimPositionsRatio(trimRange);
        // Set last, after both ratios have been applied to the trimmer view.
        container.trimmerEnabled = true;
    }
}
