/*
 * Smooth scroller for RecyclerView whose horizontal snap preference of -1 (SNAP_TO_START) lands
 * the target item on the start edge.
 */
package app.videoeditor;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class ContextAdapter extends LinearSmoothScroller {
    @Override
    public final int getHorizontalSnapPreference() {
        return -1;
    }

    public ContextAdapter(Context context) {
        super(context);
    }
}
