/*
 * Adds a sticker effect to the editor as an undoable action, run as a suspend function object that
 * receives a CoroutineScope. Static stickers get a play range at the playback position and are
 * added as new effects. GIFs replace the selected sticker, and the previous sticker becomes the
 * undo side of the recorded action.
 */
package app.videoeditor

import app.captions2.TimelineUtils
import app.effects.model.StickerEffect
import app.videoeditor.EditorV2ViewModel
import editor.effects.EditorSnapshot
import editor.effects.StickerEffectCreationParams
import editor.effects.UndoRedoAction
import kotlinx.coroutines.CoroutineScope

/**
 * Load selected sticker and apply new effect
 */
class StickerLoadCoroutine(
    private val captionsViewModel: EditorV2ViewModel,
    private val isGif: Boolean,
    private val styleParams: StickerEffectCreationParams
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val effectsInteractor = captionsViewModel.effectsInteractor
        // The editor mode is reset before either path, so it changes even when the sticker is
        // never added.
        captionsViewModel.updateState(EditorMode.NONE, false)
        if (!isGif) {
            val effectData = captionsViewModel.timelineManager.createPlayRangeParams(
                    com.fenriro.sdk.core.effects.Effect2("Sticker", 2008), captionsViewModel.playbackStart, null, null)
            // Without a play range, a generic error is emitted and nothing is added or recorded.
            if (effectData == null) {
                captionsViewModel.errorEvent.emit(captionsViewModel.genericErrorMessage)
                return
            }
            val size = captionsViewModel.previewSize()
            val stickerEffect = effectsInteractor.addStickerEffect(effectData, styleParams, size)
            if (stickerEffect != null) {
                // The snapshot carries only a redo effect, because no earlier sticker is replaced
                // on this path.
                captionsViewModel.applyEffect(UndoRedoAction(EditorSnapshot(redoEffect = stickerEffect),
                        EditorEffectCallbacks(captionsViewModel, 2), EditorEffectCallbacks(captionsViewModel, 3)))
            }
            return
        }

        // This is null when nothing is selected or the selection is not a StickerEffect; that
        // value becomes the undo side.
        val prev = effectsInteractor.getSelectedEffect() as? StickerEffect
        val effectsManager = captionsViewModel.effectsManager
        val playbackStart = captionsViewModel.playbackStart
        val duration = TimelineUtils.timeline.totalDurationMs
        // The GIF lasts up to 3 seconds, but no longer than the rest of the video
        val durationMs = (if (duration != 0L) minOf(duration - playbackStart, 3000L) else 3000L).toInt()
        val stickerEffect = effectsInteractor.replaceGif(styleParams, durationMs)
        // A null result from replaceGif records no undo step.
        if (stickerEffect != null) {
            captionsViewModel.applyEffect(UndoRedoAction(EditorSnapshot(undoEffect = prev, redoEffect = stickerEffect),
                    EditorEffectCallbacks(captionsViewModel, 0), EditorEffectCallbacks(captionsViewModel, 1)))
        }
    }
}
