package captions3

/**
 * State of a transcription request that the captions screens observe.
 */
abstract class TranscribeState2
