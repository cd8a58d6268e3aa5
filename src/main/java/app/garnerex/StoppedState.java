/*
 * Stateless singleton state; callers use its single shared instance.
 */
package app.garnerex;

public final class StoppedState extends GarneRexState {
    public final static StoppedState instance = new StoppedState();
}
