/*
 * Contract for drawing timeline effects: measure an item's span, create its view at a scale,
 * rebind a view to an effect, and report a view's type.
 */
package editor.effects;

import android.content.Context;
import android.view.View;

import effect.timeline.TimelineEffect;

public interface ItemRenderer {
    int computeSpan(Context context, TimelineEffect timelineEffect, int alpha, boolean isSelected);

    void bindView(View view, TimelineEffect timelineEffect, TimelineEffect otherEffect, double scale);

    View createView(Context context, TimelineEffect timelineEffect, double scale);

    int getViewType(View view);
}
