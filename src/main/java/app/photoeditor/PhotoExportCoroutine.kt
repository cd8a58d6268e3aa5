/*
 * Exports the edited photo as a JPEG: it makes sure the export directory exists, builds a
 * timestamped file in it, and attaches a FrameOutput wrapping a PhotoSaver to the player for one
 * manual render. The saver gets a shared reference for the result URI. After the render, that URI
 * sets the success flag of the analytics event and is posted as a one-time preview value.
 */
package app.photoeditor

import android.net.Uri
import android.util.Log
import app.gallery.host.OnceValue
import app.photo2.PhotoSaver
import app.render2.FrameOutput
import app.util4.SdkLog
import app.utils.LogConfig
import analytics.events.EventHub
import analytics3.PhotoExportEvent
import com.google.android.gms.internal.auth.n_2
import kotlin.jvm.internal.Ref
import java.io.File

internal class PhotoExportCoroutine(
    private val viewModel: PhotoEditorViewModel,
    private val exportDir: Uri,
    private val quality: Int
) {
    suspend operator fun invoke() {
        val playerManager = viewModel.playerManager
        val previewBitmap = viewModel.previewBitmap
        // mkdirs also creates missing parent folders, and the file name takes the current
        // milliseconds, as in exported_photo_<millis>.jpg.
        val photoFilePath = n_2.F(exportDir).run {
            if (!exists()) {
                mkdirs()
            }
            File(n_2.F(exportDir), "exported_photo_${System.currentTimeMillis()}.jpg")
        }
        val startMessage = "Start photo export to = $photoFilePath, quality = $quality"
        Log.d("PhotoExportManager", startMessage)
        if (LogConfig.instance != null) {
            SdkLog.log("PhotoExportManager", startMessage)
        }

        // Starts as Uri.EMPTY, and if the render leaves it unchanged the export counts as failed.
        val paramUri = Ref.ObjectRef<Uri>().apply { element = Uri.EMPTY }
        val frameOutput = FrameOutput(
            PhotoSaver(
                photoFilePath,
                paramUri,
                playerManager,
                previewBitmap,
                quality
            )
        )

        Log.d(
            "FenriroPhotoPlayer",
            "export"
        )
        if (LogConfig.instance != null) {
            SdkLog.log("FenriroPhotoPlayer", "export")
        }
        // Mode 2 is used for one manual render and mode 1 is restored afterwards. The frame
        // output hears that render only: it is added to the player's frame targets before it and
        // taken off after it.
        playerManager.player.apply {
            setMode(2)
            runOnRenderThread {
                listeners.add(frameOutput)
            }
            renderManually()
            setMode(1)
            runOnRenderThread {
                listeners.remove(frameOutput)
            }
        }

        val exportedUri = paramUri.element
        // Success is true only when the reference no longer holds Uri.EMPTY.
        EventHub.post(PhotoExportEvent(exportedUri != Uri.EMPTY))

        // postValue lets this run off the main thread, and the URI is posted even when it is still
        // Uri.EMPTY.
        viewModel.previewLiveData.postValue(OnceValue(exportedUri))
    }
}
