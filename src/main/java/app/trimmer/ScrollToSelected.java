/*
 * Scrolls one of the fragment's two RecyclerViews to the first checked entry in a list of
 * CheckableData. Mode 0 uses the aspects list, and any other mode uses the frames list. invoke
 * searches the list in order, stops at the first checked item, passes that index to
 * scrollToPosition and returns Unit.
 */
package app.trimmer;

import androidx.recyclerview.widget.RecyclerView;

import app.media3.CheckableData;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ScrollToSelected implements Function0 {
    public final int mode;
    public final VideoTrimmerFragment owner;
    public final List items;

    public ScrollToSelected(VideoTrimmerFragment videoTrimmerFragment, List list, int mode) {
        this.mode = mode;
        this.owner = videoTrimmerFragment;
        this.items = list;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Stays -1 when the list is empty or nothing is checked, and -1 is still passed on.
        int selectedIndex = -1;
        // Counts the items passed before the match, so at the match it equals that item's
        // position.
        int index = 0;
        switch (this.mode) {
            // Mode 0 targets the aspects list; any other mode targets the clips list.
            case 0: {
                RecyclerView recyclerView = this.owner.getBinding().trimmerAspectsRecyclerView;
                // Unchecked cast: every element must be CheckableData, or iteration throws
                // ClassCastException. Example: checked flags false, true, true give index 1,
                // because the loop stops at the first hit.
                for (CheckableData item : (List<CheckableData>) this.items) {
                    if (item.getChecked()) {
                        selectedIndex = index;
                        break;
                    }
                    index++;
                }
                recyclerView.scrollToPosition(selectedIndex);
                return Unit.INSTANCE;
            }
            default: {
                RecyclerView recyclerView = this.owner.getBinding().trimFramesRecyclerView;
                // Same search as the aspects branch, so duplicate checked items still resolve to
                // the earliest one.
                for (CheckableData item : (List<CheckableData>) this.items) {
                    if (item.getChecked()) {
                        selectedIndex = index;
                        break;
                    }
                    index++;
                }
                recyclerView.scrollToPosition(selectedIndex);
                return Unit.INSTANCE;
            }
        }
    }
}
