package app.decoder

/**
 * The preview players' source, registered once in Koin (also under [DecoderRegistry]) and handed
 * to the template preview; the preview builds its ExoVideoPlayer itself and calls nothing on it.
 */
class PlayerProvider

/** The Koin modules register the players' source under this name. */
typealias DecoderRegistry = PlayerProvider
