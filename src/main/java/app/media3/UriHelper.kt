/*
 * Turns a File into a file-scheme Uri, returning Uri.EMPTY when given null.
 */
package app.media3

import android.net.Uri
import java.io.File

object UriHelper {
    fun fileToUri(file: File?): Uri {
        return if (file != null) {
            Uri.fromFile(file) ?: Uri.EMPTY
        } else {
            Uri.EMPTY
        }
    }
}
