/*
 * Stateless singleton state; its shared instance is the only one used.
 */
package app.garnerex;

public final class LoadedState extends GarneRexState {
    public final static LoadedState instance = new LoadedState();
}
