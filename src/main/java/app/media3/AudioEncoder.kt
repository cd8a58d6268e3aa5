package app.media3

/**
 * A loader of the device's media, as the editor's dependencies name it.
 */
interface AudioEncoder
