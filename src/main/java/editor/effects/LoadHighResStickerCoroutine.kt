/*
 * Downloads a high-resolution sticker GIF to a file, then marks the matching sticker effect as
 * hi-res in the VideoEffectsManager. The download runs in the caller's coroutine context, and only
 * the lookup and update switch to Dispatchers.Main.
 */
package editor.effects

import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import app.editor5.StickerLoadException
import app.utils.LogConfig
import app.util4.SdkLog
import com.google.android.gms.internal.auth.n_2
import app.effects.model.StickerEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun VideoEffectsManager.loadHighResStickerCoroutine(uuid: ParcelUuid, url: String, file: Uri) {
    try {
        val message = "Load high resolution sticker = $uuid, url = $url"
        Log.d("VEV2EffectsManager", message)
        if (LogConfig.instance != null) {
            SdkLog.d("VEV2EffectsManager", message)
        }
        // A StickerLoadException here skips the update and is only logged below; any other
        // exception propagates to the caller.
        stickerLoader.downloadGif(n_2.F(file), url)
        withContext(Dispatchers.Main) {
            // Nothing is updated if no current effect has this uuid or if the match is not a
            // StickerEffect.
            val sticker = currentEffects(true).firstOrNull { it.uuid == uuid } as? StickerEffect
            if (sticker != null) {
                // copy changes only isHiRes, keeping every other property of the sticker.
                updateEffect(sticker.copy(isHiRes = true))
            }
        }
    } catch (f: StickerLoadException) {
        Log.w("VEV2EffectsManager", "Cannot load high resolution sticker", f)
        if (LogConfig.instance != null) {
            SdkLog.d("VEV2EffectsManager", "Cannot load high resolution sticker")
        }
    }
}
