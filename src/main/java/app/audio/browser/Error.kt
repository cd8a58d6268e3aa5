/*
 * LoadingStatus case that carries an ApiException as its error.
 */
package app.audio.browser

data class Error(val error: ApiException) : LoadingStatus()
