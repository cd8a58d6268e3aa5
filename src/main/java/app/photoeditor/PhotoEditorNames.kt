package app.photoeditor

import androidx.lifecycle.asFlow
import app.di.EditorCategory
import app.di.PhotoEditorActionEffect
import app.di.TextEffectData
import app.render2.FrameTarget
import app.render2.SurfaceOutput
import calranix.PlayerCommander
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import player.PlayerController

// The names under which the photo editor's screen and render steps reach the effect player's
// controller and the surface it draws on.

/** How the surface fits the frame: 2 fills and crops, any other value fits it whole. */
internal var SurfaceOutput.mode: Int
    get() = scaleMode
    set(value) {
        scaleMode = value
    }

/** Where the player presents its frames: the targets it draws to (none until the render starts). */
internal fun PlayerController.changeOutputs(outputs: Array<FrameTarget>) {
    @Suppress("UNCHECKED_CAST")
    (listeners as ArrayList<Any>).run {
        clear()
        addAll(outputs)
    }
}

/** The target the player draws to; null before the render started. */
internal val PlayerCommander.output: FrameTarget? get() = player.listeners.firstOrNull() as FrameTarget?

/** Runs [action] on the player's render thread. */
internal fun PlayerController.post(action: () -> Unit) = runOnRenderThread { action() }

/** Pauses the effect's playback (on the render thread: see post). */
internal fun PlayerController.pauseInternal() = effectPlayer.playbackPause()

/**
 * The effect player's state while it shows the photo: one still frame (no duration, always at 0 ms)
 * that plays its effects once the player is ready and waits (buffers) before; photos have no crops.
 */
internal class PhotoPlayerState(ready: Boolean) {
    val position = 0L
    val isPlaying = ready
    val isBuffering = !ready
    val isFrozen = false
    val localCrops = emptyList<Any>()
}

/** The photo player's state joined with the category shown (PlayerStateCollector). */
internal class UpdatePlayerState(
    val videoDurationMs: Long,
    val position: Long,
    val isPlaying: Boolean,
    val isBuffering: Boolean,
    val isFrozen: Boolean,
    val selectedCategory: EditorCategory,
    val localCrops: List<Any>,
)

/**
 * A new player state or category: the slider of a category that needs a face is turned off while none is found (see
 * updateSliderVisibility). Adjustments need none (selectCategory posts false for them).
 */
internal fun PhotoEditorViewModel.players(state: UpdatePlayerState) {
    if (state.selectedCategory != EditorCategory.ADJUST) updateSliderVisibility(state.selectedCategory)
}

/** The photo's layers: its text items and whether the text input panel shows (TracksStateCollector). */
internal class PhotoLayerState(val mediaItems: List<TextEffectData>, val isPanelVisible: Boolean)

internal val PhotoEditorViewModel.layerState: Flow<PhotoLayerState>
    get() = combine(photoEditorRepository.effectData, isTextInputVisible.asFlow()) { items, visible ->
        PhotoLayerState(items.toList(), visible)
    }

/** The photo's state as TracksStateCollector joins it: layers, the pending effect, the applied effects, processing. */
internal class UpdateMainState(
    val mediaItems: List<TextEffectData>,
    val isPanelVisible: Boolean,
    val videoEffects: List<PhotoEditorActionEffect>,
    val pendingEffect: PhotoEditorActionEffect?,
    val isProcessing: Boolean,
)

/** The photo's template: the applied look (a ready-made set of makeup), null when none. */
internal val List<PhotoEditorActionEffect>.templates: List<PhotoEditorActionEffect>?
    get() = filter { it.effectType == EditorCategory.LOOKS }.ifEmpty { null }

/** The photo editor view model's one-time event (EffectInitCoroutine waits for the first one). */
typealias VMEvent = app.common.Event<Unit>
