/*
 * Abstract base for progress states; they share one StateHandler built with 4.
 */
package app.garnerex;

public abstract class ProgressStateBase {
    public static final StateHandler HANDLER = new StateHandler(4);
}
