package app.trimmer;

import java.util.List;

public final class ScrollRunnable implements Runnable {
    public final int mode;
    public final VideoTrimmerFragment owner;
    public final List items;

    public ScrollRunnable(VideoTrimmerFragment videoTrimmerFragment, List list, int mode) {
        this.mode = mode;
        this.owner = videoTrimmerFragment;
        this.items = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The mapping is crossed: mode 0 passes 1, which scrolls the clips list. Any other mode passes
        // 0, which scrolls the aspects list.
        switch (this.mode) {
            case 0: {
                if (this.owner.getView() != null) new ScrollToSelected(this.owner, this.items, 1).invoke(); // only while the screen shows its views
                return;
            }
            default: {
                if (this.owner.getView() != null) new ScrollToSelected(this.owner, this.items, 0).invoke(); // only while the screen shows its views
                return;
            }
        }
    }
}
