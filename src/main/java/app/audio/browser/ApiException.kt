package app.audio.browser

import io.ion.app.R

/**
 * Base of the errors a music library request fails with (connection lost, API error codes, empty
 * response); a [Failure] or an [Error] status carries one.
 */
abstract class ApiException : Exception() {
    /** The text the browser shows for this error (a string resource). */
    open fun message(): Int = R.string.error_unknown

    /** The icon shown above that text (a drawable resource). */
    open fun iconRes(): Int = R.drawable.ban_ic_music
}
