package app.garnerex;

public final class BufferingState extends ProgressStateBase {
    /**
     * Extends ProgressStateBase, not GarneRexState, unlike most states here.
     */
    public final static BufferingState instance = new BufferingState();
}
