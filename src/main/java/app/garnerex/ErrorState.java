/*
 * Stateless singleton state; callers use the one shared instance.
 */
package app.garnerex;

public final class ErrorState extends GarneRexState {

    public final static ErrorState instance = new ErrorState();

}
