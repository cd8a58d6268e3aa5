/*
 * Singleton load state whose toString prints "First".
 */
package app.garnerex;

public final class FirstState extends LoadState {
    public final static FirstState instance = new FirstState();

    @Override
    public final String toString() {
        return "First";
    }
}
