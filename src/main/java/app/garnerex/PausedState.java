package app.garnerex;

public final class PausedState extends ProgressStateBase {
    /**
     * Extends ProgressStateBase, not GarneRexState, unlike most states here.
     */
    public final static PausedState instance = new PausedState();
}
