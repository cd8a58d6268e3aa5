package audio.track

/**
 * Where a track comes from: a file on the device or a music service.
 */
enum class TrackSource {
    LOCAL,
    REMOTE,
}
