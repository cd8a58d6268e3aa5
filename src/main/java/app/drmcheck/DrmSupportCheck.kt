package app.drmcheck

/**
 * A device check on which DRM playback depends.
 */
interface DrmSupportCheck
