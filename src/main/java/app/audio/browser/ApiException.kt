package app.audio.browser

/**
 * Base of the errors a music library request fails with (connection lost, API error codes, empty
 * response); a [Failure] or an [Error] status carries one.
 */
abstract class ApiException : Exception()
