package captions3

/**
 * State of the audio upload that the captions screens observe.
 */
abstract class UploadState
