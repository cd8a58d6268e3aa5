package encoder

/**
 * The microphone as an audio input of the encoder.
 */
class AudioRecordOption(val enabled: Boolean = true) : AudioSource()
