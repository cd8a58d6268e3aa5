package media.drm

/**
 * A DRM session of the player, as DrmSessionHolder keeps it.
 */
interface PrireNixDataSource
