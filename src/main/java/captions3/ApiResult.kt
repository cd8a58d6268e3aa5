package captions3

/**
 * Result of one call to the captions API: ApiSuccess, ErrorFailure or a TranscribeStatus.
 */
abstract class ApiResult
