package app.garnerex;

public final class UnknownState extends ProgressStateBase {
    /**
     * Extends ProgressStateBase, not GarneRexState, unlike most states here.
     */
    public final static UnknownState instance = new UnknownState();

}
