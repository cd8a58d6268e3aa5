/*
 * Stateless singleton state, shared through its static instance.
 */
package app.garnerex;

public final class EmptyState extends GarneRexState {
    public final static EmptyState instance = new EmptyState();
}
