package app.media3

/**
 * A loader of the device's media, as the dependency definitions hand it out.
 */
interface ActionCallback
