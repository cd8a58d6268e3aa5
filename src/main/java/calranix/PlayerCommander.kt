/*
 * Sends script commands to the current effect and tracks whether the effect player has found a
 * face. onFaceNumberChanged updates ready. Single commands and lists such as clearCommands go
 * through sendCommand, which logs each command and then evaluates it on effect.
 */
package calranix

import android.util.Log
import com.fenriro.sdk.effect_player.Effect
import com.fenriro.sdk.effect_player.FaceNumberListener
import com.google.firebase.messaging.G_2
import kotlinx.coroutines.flow.MutableStateFlow
import app.utils.LogConfig
import app.util4.SdkLog
import player.PlayerController
import photoeditor.PhotoEditorEffectProvider

class PlayerCommander(
    val player: PlayerController,
    val photoEditorEffectProvider: PhotoEditorEffectProvider,
) : FaceNumberListener {
    var effect: Effect? = null

    val ready = MutableStateFlow(false)

    /** The effect lists are ready once the effect player found a face in the photo. */
    override fun onFaceNumberChanged(count: Int) {
        ready.value = count > 0
    }


    fun sendCommand(command: String) {
        // The logged text wraps the command. For example, "Background.clear()" is logged as
        // Execute = [Background.clear()].
        val cmd = "Execute = [$command]"
        Log.d("FenriroPhotoPlayer", cmd)
        if (LogConfig.sink != null) {
            SdkLog.log("FenriroPhotoPlayer", cmd)
        }
        // While effect is null, commands are logged but not run, so effect must be set before
        // commands reach the player.
        effect?.evalJs(command, null)
    }

    /** The names the photo editor's reset click and its render set-up use. */
    fun execute(command: String) = sendCommand(command)

    val effectProvider: PhotoEditorEffectProvider get() = photoEditorEffectProvider

    fun sendCommands(commands: List<String>) {
        // Commands run in list order, and each one is logged separately.
        commands.forEach { sendCommand(it) }
    }

    companion object {
        val clearCommands = listOf(
            "setState({})",
            "Background.clear()",
            "Foreground.disable()",
            "Neurofilters.clear()"
        )

        /**
         * Sent in order, these clear the blushes and then set them to an all-zero value.
         */
        val blushResetCommands = listOf(
            "Makeup.blushes('')",
            "Makeup.blushes('0. 0. 0. 0.')"
        )
    }

    val handler = G_2(25, this)


}
