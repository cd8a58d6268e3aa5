/*
 * Stateless singleton state, reached through its one shared instance.
 */
package app.garnerex;

public final class NoOpState extends GarneRexState {
    public final static NoOpState instance = new NoOpState();
}
