/*
 * Asks the drafts manager's gif maker to build a GIF from the given file and logs FFmpeg failures
 * instead of passing them on.
 */
package app.drafts

import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig
import app.video.decode.FFmpegException
import app.video.decode.GifParams
import java.io.File

class CoverGifWriter(
    private val timestamp: File,
    private val draftsManager: DraftsManager,
    private val scope: String,
    private val cleanupTrigger: Boolean
) {

        fun write() {
            val message = "makeInteractiveCover = $timestamp"
            val gifParams = GifParams(timestamp)
            try {
                // scope and cleanupTrigger go through unchanged. Only FFmpegException is caught
                // here, so any other exception reaches the caller.
                draftsManager.gifMaker.makeGif(scope, gifParams, cleanupTrigger)
            } catch (e: FFmpegException) {
             Log.e("DraftsManager", "Cannot make GIF. Check if FFmpeg lib is linked and documentation", e)
               
             // The SdkLog copy is written only when LogConfig has an instance.
             if (LogConfig.instance != null) {
                 SdkLog.log("DraftsManager", "Cannot make GIF. Check if FFmpeg lib is linked and documentation")
             }
            }
        }
    }
