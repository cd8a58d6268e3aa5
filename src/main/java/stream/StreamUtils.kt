package stream

/**
 * Timing of the recorder's PCM: 48 kHz, stereo, 16-bit samples (4 bytes a frame).
 */
object StreamUtils {
    /** The duration in nanoseconds of [bytes] bytes of PCM: 192,000 bytes are one second. */
    @JvmStatic
    fun bytesToTime(bytes: Int): Long = bytes * 1_000_000_000L / (48_000L * 4)
}
