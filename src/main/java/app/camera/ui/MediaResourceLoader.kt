/*
 * Turns a content URI into a camera media resource and applies it. The URI's MIME type picks a
 * query projection, and the first cursor row becomes a media item. The view model then prepares
 * and logs the resource, adds it to its thumbnails, enables weatherman or green-screen mode, and
 * applies it.
 */
package app.camera.ui

import android.content.ContentResolver
import android.net.Uri
import android.util.Log
import app.effects.media.EffectPosition
import app.effects.media.GalleryMode
import app.effects.media.ImageLoader
import app.media.type.MimeType
import app.media3.MediaContentLoader
import app.gallery.DefaultGalleryItem
import app.utils.LogConfig
import app.util4.SdkLog

internal class MediaResourceLoader(
    private val mode: GalleryMode,
    private val config: EffectPosition?,
    private val viewModel: CameraViewModel,
    private val uri: Uri,
    private val resource: ImageLoader
) {
    suspend fun load() {
        val cameraFeatures = viewModel.arEffectHandler
        // Weatherman needs both the mode and a config. WEATHERMAN with a null config falls back to
        // green screen.
        val isWeatherman = mode == GalleryMode.WEATHERMAN && config != null
        // The cast throws ClassCastException when mediaLoader is another loader type.
        val context = (viewModel.mediaLoader as MediaContentLoader).context

        val gmr = with(uri) {
            if (scheme == ContentResolver.SCHEME_CONTENT) {
                val mimeType =
                    context.contentResolver.getType(this) ?: ""
                // Types that are neither video nor image query with an empty projection.
                val projection = when (MimeType.fromString(mimeType)) {
                    MimeType.VIDEO -> MediaContentLoader.VIDEO_PROJECTION
                    MimeType.IMAGE -> MediaContentLoader.IMAGE_PROJECTION
                    else -> arrayOf<String>()
                }
                context.contentResolver.query(
                    this,
                    projection,
                    null,
                    null,
                    null
                )?.let {
                    // use closes the cursor once the item has been built from its first row.
                    it.use { cursor ->
                        cursor.moveToFirst()
                        MediaContentLoader.createMediaItem(cursor)
                    }
                } ?: let { DefaultGalleryItem() }
            } else {
                // Non-content schemes throw here, before any resource is prepared, logged or
                // applied.
                throw IllegalArgumentException("Wrong uri scheme passed to convert into SimpleGalleryResource")
            }
        }

        val templ = viewModel.prepareResource(gmr, resource)
        "Obtained media resource = $templ".also {
            Log.d(
                "CameraVM",
                it
            )
            // The message always goes to Log.d. SdkLog gets it only when LogConfig.instance is
            // set.
            if (LogConfig.instance != null) {
                SdkLog.log("CameraVM", it)
            }
        }
        // The resource is added to the thumbnails before the effect is enabled and applied.
        viewModel.checkableThumbsHolder.addItem(templ)

        if (isWeatherman) {
            cameraFeatures.enableWeatherman(true, config)
        } else {
            cameraFeatures.enableGreenScreen(true)
        }
        viewModel.applyResource(templ, resource, false, config)
    }
}
