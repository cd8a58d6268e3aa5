package sdk

/**
 * How a camera recording takes sound from the microphone: not at all (the microphone is muted, or
 * music plays without the echo canceler), plainly, or through the echo canceler while music or the
 * picture-in-picture video plays aloud.
 */
enum class AudioCaptureMode(val recordAudio: Boolean, val usesEchoCanceler: Boolean) {
    NO_CAPTURE(false, false),
    CAPTURE(true, false),
    CAPTURE_WITH_ECHO_CANCELER(true, true),
}
