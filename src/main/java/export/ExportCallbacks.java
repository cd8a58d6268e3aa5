package export;

/**
 * Takes no action when flushDrafts is called.
 */
public final class ExportCallbacks implements DraftFlushListener {
    @Override
    public final void flushDrafts() {
    }
}
