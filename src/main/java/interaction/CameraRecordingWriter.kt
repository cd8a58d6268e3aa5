package interaction

/**
 * The listener of an interest card's typed query: the interaction screen, which the card's text
 * watcher hands each query to.
 */
interface CameraRecordingWriter
