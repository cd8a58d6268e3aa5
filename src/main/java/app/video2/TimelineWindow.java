package app.video2;

/**
 * One clip's span on the joined timeline, in milliseconds from the timeline's start.
 */
public final class TimelineWindow {
    private final long startMs;
    private final long endMs;

    public TimelineWindow(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    public long getStartMs() {
        return startMs;
    }

    public long getEndMs() {
        return endMs;
    }

    public long getDurationMs() {
        return endMs - startMs;
    }
}
