package app.fragment;

public final class EmptyState extends SearchResult {
    /**
     * Single shared instance. The class declares no fields of its own, so one object can serve
     * every use.
     */
    public static final EmptyState INSTANCE = new EmptyState();
}
