/*
 * Downloads a high-resolution GIF for a sticker from a local file URI. On the background
 * dispatcher, it then swaps the sticker with the given uuid for its hi-res copy. A
 * StickerLoadException is logged and swallowed, so the swap step is skipped and the sticker stays
 * as it was.
 */
package app.editor3

import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import androidx.core.net.toFile
import app.editor5.StickerLoadException
import app.hardware.DispatcherHolder
import app.utils.LogConfig
import app.util4.SdkLog
import kotlinx.coroutines.withContext

class LoadHiResGifAction(
    private val viewModel: EditorViewModel,
    private val uri: Uri,
    private val name: String,
    private val uuid: ParcelUuid
) {
    suspend operator fun invoke() {
        try {
            viewModel.stickerLoader.downloadGif(
                uri.toFile(),
                name
            )

            withContext(DispatcherHolder.dispatchers.background) {
                UpdateRecommendedTrackAction(viewModel, uuid)()
            }
        } catch (e: StickerLoadException) {
            val message = "Cannot load hi res gif"
            Log.w(TAG, message, e)
            // The second log goes to SdkLog only while LogConfig.instance is set.
            LogConfig.instance?.let {
                SdkLog.log(TAG, message)
            }
        }
    }

    companion object {
        private const val TAG = "EditorViewModel"
    }
}
