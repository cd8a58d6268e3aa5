package app.media

/** A change of the device's media library, as the media observers hand it on. */
class MediaUpdate
