/*
 * Result case that carries an ApiException in place of data.
 */
package app.audio.browser

data class Failure(val exception: ApiException) : Result<Nothing>()
