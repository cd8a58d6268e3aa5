package app.garnerex;

public final class PlayingState extends ProgressStateBase {
    /**
     * Extends ProgressStateBase, not GarneRexState, unlike most states here.
     */
    public final static PlayingState instance = new PlayingState();

}
