package app.trimmer;

import app.util3.EffectUtils;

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
        // The mapping is crossed: mode 0 passes 1, which scrolls tracksList. Any other mode passes
        // 0, which scrolls aspectsList.
        switch (this.mode) {
            case 0: {
                io.sentry.hints.i_2 companion = VideoTrimmerFragment.hintFactory;
                EffectUtils.runWithView(this.owner, new ScrollToSelected(this.owner, this.items, 1));
                return;
            }
            default: {
                io.sentry.hints.i_2 companion = VideoTrimmerFragment.hintFactory;
                EffectUtils.runWithView(this.owner, new ScrollToSelected(this.owner, this.items, 0));
                return;
            }
        }
    }
}
