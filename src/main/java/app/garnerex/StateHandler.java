package app.garnerex;

/**
 * The handler that the progress states share, made once with its kind.
 */
public final class StateHandler {
    public final int kind;

    public StateHandler(int kind) {
        this.kind = kind;
    }
}
