package app.garnerex;

/**
 * Base of the load states of a track list page (first page, in progress, more, empty, idle).
 */
public abstract class LoadState {
}
