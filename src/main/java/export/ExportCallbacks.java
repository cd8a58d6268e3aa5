package export;

/**
 * Takes no action when onFlushed is called.
 */
public final class ExportCallbacks implements DraftFlushListener {
    @Override
    public final void onFlushed() {
    }
}
