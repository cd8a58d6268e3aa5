package captions3

/**
 * Result of uploading an audio file: LocationSuccess or a SimpleUploadState.
 */
abstract class UploadResult
