package captions3

/**
 * Result of transcribing into captions: ListSuccess, ExceptionFailure or a TranscribeResult.
 */
abstract class ProcessingResult<out T>
