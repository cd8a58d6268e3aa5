/*
 * Stateless singleton state, exposed through one static instance.
 */
package app.garnerex;

public final class LoadingState extends GarneRexState {
    public final static LoadingState instance = new LoadingState();
}
