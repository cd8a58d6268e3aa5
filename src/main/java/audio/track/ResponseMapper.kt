package audio.track

import app.audio.browser.Result

/**
 * Turns a music API reply into the [Result] that the browser loads from.
 */
interface ResponseMapper<T> {
    fun map(params: Any): Result<T>
}
