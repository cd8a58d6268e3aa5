package encoder

/**
 * The audio side of a recording with one source, the microphone: [audioSender] encodes each block
 * of samples at its time, and [requestStop] ends the audio stream.
 */
class PrireNixDataSource(private val encoder: AudioEncoder) {

    val audioSender: AudioSender? = AudioSender { _, samples ->
        // The samples' time is in seconds; the codec takes microseconds.
        val num = samples.metadata.numerator
        val den = samples.metadata.denominator
        val timeUs = num / den * 1_000_000L + num % den * 1_000_000L / den
        encoder.encodeBuffer(samples.buffer, timeUs)
        samples.release()
    }

    fun requestStop() = encoder.stopEncoding()
}
