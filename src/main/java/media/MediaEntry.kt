package media

/**
 * One media item of the device's store, as the media repository reads, saves and copies it.
 */
open class MediaEntry
