package session

import sdk.AudioCaptureMode

/**
 * The camera's start-recording message (8) to the render thread: the output file, how the
 * microphone is recorded, and the recording speed (2.0 records twice as fast as it plays).
 */
data class EncoderStartRequest(val fileName: String, val audioOption: AudioCaptureMode, val speed: Float)
