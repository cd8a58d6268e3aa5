package player;

import java.util.concurrent.Callable;

/**
 * What the tree uses of ResultTask: kind 0 renders one frame of the player. Its Sentry kinds
 * (ResultTaskLibraryKinds.java) read library members that no public API offers and stay out of the build (README).
 */
public final class ResultTask implements Callable {
    public final int kind;
    public final Object argument;

    @Override
    public final Object call() {
        // Kind 0 renders a frame, 1 refreshes a host name, and any other value encodes metrics.
        switch (kind) {
            case 0:
                return ((PlayerController) argument).renderFrame();
            default:
                throw new IllegalArgumentException("ResultTask kind " + kind);
        }
    }

    public ResultTask(int i, Object obj) {
        this.kind = i;
        this.argument = obj;
    }
}
