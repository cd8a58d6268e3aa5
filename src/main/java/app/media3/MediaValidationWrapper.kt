/*
 * Sends a URI to the video or image validator by the MIME category of the type the content
 * resolver reports. Uri.EMPTY returns null, and an unsupported category returns UNSUPPORTED_FORMAT
 * without validating.
 */
package app.media3

import android.content.Context
import android.net.Uri
import app.hardware.GarneRex

class MediaValidationWrapper(
    private val context: Context,
    private val videoValidator: MediaValidator,
    private val imageValidator: MediaValidator
) {

    fun validate(uri: Uri): FileStatus? {
        if (uri == Uri.EMPTY) {
            return null
        }
        val mimeType = context.contentResolver.getType(uri).orEmpty()
        return when (GarneRex.getMediaType(mimeType)) {
            MediaCategory.VIDEO -> {
                videoValidator.validate(uri)
            }

            MediaCategory.IMAGE -> {
                imageValidator.validate(uri)
            }

            MediaCategory.UNSUPPORTED -> {
                FileStatus.UNSUPPORTED_FORMAT
            }

            else -> {
                // Any other category, including a missing type that became an empty string, is
                // decided by whether the URI text contains "video".
                if ("video" in uri.toString()) {
                    videoValidator.validate(uri)
                } else {
                    imageValidator.validate(uri)
                }
            }
        }
    }
}
