/*
 * Stateless singleton state, used through its shared instance.
 */
package app.garnerex;

public final class ShowDialogState extends GarneRexState {
    public final static ShowDialogState instance = new ShowDialogState();

}
