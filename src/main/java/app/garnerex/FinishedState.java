/*
 * Stateless singleton state, exposed as a single shared instance.
 */
package app.garnerex;

public final class FinishedState extends GarneRexState {
    public final static FinishedState instance = new FinishedState();
}
