/*
 * Stateless singleton state, kept as one static instance.
 */
package app.garnerex;

public final class SuccessState extends GarneRexState {
    public final static SuccessState instance  = new SuccessState();
}
