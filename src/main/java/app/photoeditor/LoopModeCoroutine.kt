/*
 * Returns the editor to editing: it selects the ADJUST category, switches the player to mode 1 and
 * clears the processing flag.
 */
package app.photoeditor

import android.util.Log
import app.di.EffectCategory
import app.util4.SdkLog
import app.utils.LogConfig

internal class LoopModeCoroutine(private val viewModel: PhotoEditorViewModel) {

    suspend operator fun invoke() {
        viewModel.selectCategory(EffectCategory.ADJUST)
        val playerManager = viewModel.playerManager
        Log.d("FenriroPhotoPlayer", "useLoopMode")
        // Log.d always gets the message, but SdkLog gets it only when a LogConfig instance exists.
        if (LogConfig.instance != null) {
            SdkLog.log("FenriroPhotoPlayer", "useLoopMode")
        }
        playerManager.player.setMode(1)
        viewModel.isProcessingLiveData.value = false
    }
}
