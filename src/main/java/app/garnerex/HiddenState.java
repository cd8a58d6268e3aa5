/*
 * Stateless singleton state, kept as a single shared instance.
 */
package app.garnerex;

public final class HiddenState extends GarneRexState {
    public final static HiddenState instance = new HiddenState();
}
