package media.drm;

/**
 * Shared instance with a method that does nothing.
 */
public final class NoOpHelper {

  /**
   * The class holds no state, so one shared instance suffices.
   */
  public static final NoOpHelper INSTANCE = new NoOpHelper();

  public final void doNothing() {
    // Do nothing.
  }
}
