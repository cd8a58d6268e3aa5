/*
 * Downloads a high-resolution GIF for a sticker and, on success, marks that effect hi-res on the
 * main dispatcher.
 */
package app.di8

import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import app.util4.SdkLog
import app.editor5.StickerLoadException
import app.utils.LogConfig
import com.google.android.gms.internal.auth.n_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.loadHiResGif(viewModel: EffectEditorViewModel, thumbUri: Uri, gifUrl: String, uuid: ParcelUuid) {
    try {
        viewModel.stickerLoader.downloadGif(n_2.F(thumbUri), gifUrl)
        withContext(Dispatchers.Main) {
            updateObjectEffect(viewModel, uuid)
        }
    } catch (e: StickerLoadException) {
        Log.w("EffectEditorViewModel", "loadHiResGif", e)
        if (LogConfig.instance != null) {
            SdkLog.log("EffectEditorViewModel", "loadHiResGif")
        }
    }
}
