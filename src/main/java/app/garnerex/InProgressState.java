/*
 * Singleton load state whose toString prints "InProgress".
 */
package app.garnerex;

public final class InProgressState extends LoadState {
    public final static InProgressState instance = new InProgressState();

    @Override
    public final String toString() {
        return "InProgress";
    }
}
