package media

/**
 * A folder (album) of the device's media store.
 */
open class MediaGroup
