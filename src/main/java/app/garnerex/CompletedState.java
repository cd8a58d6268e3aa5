package app.garnerex;

public final class CompletedState extends ProgressStateBase {
    /**
     * Extends ProgressStateBase, not GarneRexState, unlike most states here.
     */
    public final static CompletedState instance = new CompletedState();
}
