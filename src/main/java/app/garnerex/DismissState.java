/*
 * Stateless singleton state, reached through the shared instance field.
 */
package app.garnerex;

public final class DismissState extends GarneRexState {
    public final static DismissState instance = new DismissState();

}
