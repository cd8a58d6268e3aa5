/*
 * Stateless CameraViewState subclass; callers share the single instance in the static field.
 */
package app.camera.ui;

public final class NoOpState extends CameraViewState {
    public static final NoOpState instance = new NoOpState();
}
