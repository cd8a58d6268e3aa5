/*
 * Runs when the first gallery thumb is checked. It pushes the current media effect's default play
 * commands into the session flow, logs the event, and hands the data of the first checked item in
 * the view model's holder to a FirstCheckedAction.
 */
package app.camera.ui

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import app.utils.LogConfig
import app.camera.ui.BackgroundResourceCallback
import app.effects.media.EffectPosition
import player.EffectType
import app.effects.media.MediaEffect
import app.util4.SdkLog
fun CoroutineScope.checkedThumbsCoroutine(effectPosition: EffectPosition, viewModel: CameraViewModel, adapter: BackgroundResourceCallback) {
    val effect = viewModel.effectsLive.value as MediaEffect?
    val commands = effect?.getPlayCommands(EffectType.DEFAULT)
    // A missing effect or an empty command list leaves the session flow unchanged.
    if (commands != null && commands.isNotEmpty()) {
        viewModel.sessionFlow.setValue(commands)
    }
    val holder = viewModel.checkableThumbsHolder
    val callback = FirstCheckedAction(effectPosition, viewModel, adapter)
    Log.d("CheckableGalleryThumbs", "doOnFirstChecked")
    // The SDK log copy is written only while a sink is configured.
    if (LogConfig.sink != null) {
        SdkLog.write("CheckableGalleryThumbs", "doOnFirstChecked")
    }
    // Only the first checked thumb is handed to the callback.
    val firstChecked = holder.items().firstOrNull { it.isChecked }
    if (firstChecked != null) {
        callback.invoke(firstChecked.data)
    }
}
