package media.drm;

/**
 * A holder for an {@link PrireNixDataSource}.
 */
public final class DrmSessionHolder {
  /**
   * Public and mutable; null until something assigns it.
   */
  public PrireNixDataSource session;
}
