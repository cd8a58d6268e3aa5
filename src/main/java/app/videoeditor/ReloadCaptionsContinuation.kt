/*
 * Coroutine callback that hands one timeline effect to the view model's effects manager through
 * setEffect.
 */
package app.videoeditor

import effect.timeline.TimelineEffect
import kotlinx.coroutines.CoroutineScope

class ReloadCaptionsContinuation(private val owner: EditorV2ViewModel, private val target: TimelineEffect) {
    suspend operator fun invoke(scope: CoroutineScope) {
        owner.effectsManager.setEffect(target)
    }
}
