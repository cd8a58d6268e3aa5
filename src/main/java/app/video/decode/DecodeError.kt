/*
 * Wraps the IOException of a failed decode as a DecodedData result.
 */
package app.video.decode

import java.io.IOException

internal data class DecodeError(val exception: IOException) : DecodedData() {
    override fun toString(): String = "Error(exception=$exception)"
}
