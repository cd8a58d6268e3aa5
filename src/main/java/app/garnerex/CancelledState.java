/*
 * Stateless singleton state, used through its one shared instance.
 */
package app.garnerex;

public final class CancelledState extends GarneRexState {
    public final static CancelledState instance= new CancelledState();

}
