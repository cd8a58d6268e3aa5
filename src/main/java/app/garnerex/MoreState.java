/*
 * Singleton load state whose toString prints "More".
 */
package app.garnerex;

public final class MoreState extends LoadState {
    public final static MoreState instance = new MoreState();

    @Override
    public final String toString() {
        return "More";
    }
}
