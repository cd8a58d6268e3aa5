/*
 * Handles an image picked from the gallery: it checks the URI and file, copies the image into the
 * cache directory and sets the copy as the gallery cover.
 */
package app.ui.cover

import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import app.R
import androidx.activity.result.ActivityResultCallback
import app.dispatch2.showTintedSnackbar
import app.editor.session.SessionFileEditor
import app.media3.FileStatus
import app.util.FileNameUtils
import media.ImageHeaderUtils
import app.util4.SdkLog
import app.utils.LogConfig
import java.io.File
import java.io.FileOutputStream

@Suppress("DEPRECATION")
internal class GalleryPhotoCallback(
    private val cover: ExtendedCoverImageFragment,
) : ActivityResultCallback<Uri?> {
    override fun onActivityResult(result: Uri?) {
        // Nothing picked: nothing changes.
        val uri = result ?: return
        val vm = cover.viewModel
        val context = cover.requireContext()
        val resolver = context.contentResolver
        // URIs that fail the header check are dropped without a message.
        if (!ImageHeaderUtils.isValidUri(uri)) return
        if (vm.mediaDataGalleryValidator.validate(uri) !== FileStatus.VALID_FILE) {
            cover.binding.extendedCoverImageParentView.showTintedSnackbar(R.string.unsupported_image)
            return
        }
        // The flag is set before copying, so it stays true even if the copy throws.
        vm.isGalleryPhoto = true
        val coverFlow = vm.coverData
        val sessionFileEditor = vm.sessionHelper as SessionFileEditor
        val tmpDir = vm.context.cacheDir
        // Copy the picked image into the cache dir, keeping its extension
        val message = "Save external file = $uri"
        Log.d("SessionEditor", message)
        if (LogConfig.listener != null) {
            SdkLog.log("SessionEditor", message)
        }
        // Content URIs take the extension from the resolver's MIME type; other schemes take it
        // from the URI text.
        val extension = if (uri.scheme == "content") {
            MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri))
        } else {
            MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        }
        // For example jpg gives .jpg; a null or empty extension gives no suffix.
        val suffix = if (!extension.isNullOrEmpty()) ".$extension" else ""
        val tmp = File(tmpDir, FileNameUtils.append(sessionFileEditor.mediaFileNameHelper.formatNow(), suffix))
        // If the stream cannot be opened nothing is copied, but the cover below still points at
        // the file.
        resolver.openInputStream(uri)?.use { input ->
            FileOutputStream(tmp).use { output -> input.copyTo(output) }
        }
        coverFlow.value = CoverData(Uri.fromFile(tmp), isFromGallery = true)
    }
}
