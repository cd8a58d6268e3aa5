package app.garnerex;

/**
 * Base of the music browser's one-off screen states (loading, loaded, empty, error, dismiss ...),
 * each a single instance.
 */
public abstract class GarneRexState {
}
