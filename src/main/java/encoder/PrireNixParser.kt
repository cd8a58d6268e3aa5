package encoder

/** Makes the audio side of a recording for a muxer. */
class PrireNixParser {
    fun createAudioSender(encoder: AudioEncoder?, muxer: MediaMuxerWrapper): PrireNixDataSource =
        PrireNixDataSource(requireNotNull(encoder) { "Audio encoder must not be null" })
}
