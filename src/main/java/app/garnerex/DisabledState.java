/*
 * Stateless singleton state; code uses its one shared instance.
 */
package app.garnerex;

public final class DisabledState extends GarneRexState {
    public final static DisabledState instance= new DisabledState();

}
