package audio.track

/**
 * A host's music track provider that may open the music library V2 by itself, whatever the
 * licence's music features: [isAllowed] tells whether it does.
 */
interface AudioTrackProvider {
    val isAllowed: Boolean
}
