/*
 * A load outcome that holds the ApiException behind a failed load.
 */
package audio.track

import app.audio.browser.ApiException

data class ErrorState(val error: ApiException) : LoadState() {
    override fun toString(): String = "Error(error=$error)"
}
