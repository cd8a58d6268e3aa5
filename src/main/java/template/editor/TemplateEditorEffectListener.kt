/*
 * Routes effect events from the template editor to the fragment's view model and its effects
 * manager. Selecting an effect of type 2001 creates, rebuilds or removes the visual effect on the
 * selected video window, and type 1000 replaces or removes the color effect. applyEffect puts the
 * earlier effect back when a selection is not applied. The object-effect callbacks pause playback
 * for text editing, remove effects from the shared state by stable UUID and write new coordinates
 * for text effects. The view model and manager are read from the fragment on each call, so the
 * listener itself holds no state.
 */
package template.editor

import android.graphics.Matrix
import android.os.ParcelUuid
import android.util.Log
import android.util.Size
import android.view.View
import app.editor.PlaybackMode
import app.effects.model.ObjectEffect
import app.effects.model.TextEffect
import app.util3.EffectUtils
import app.util4.SdkLog
import app.utils.LogConfig
import app.videoeditor.EditorEventListener
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.google.android.gms.internal.measurement.x1_2
import editor.effects.ColorEffectFactory
import editor.effects.TemplateEditorEffectsState
import editor.effects.TextToEdit
import editor.overlay.EffectEventListener
import effect.timeline.TimelineEffect
import effect.timeline.VisualTimedEffect
import kotlinx.coroutines.flow.update

/**
 * Routes effect events of the template editor to its view model and effects manager.
 */
internal class TemplateEditorEffectListener(private val fragment: TemplateEditorFragment) :
    EffectEventListener, EditorEventListener {
    /**
     * Download requests and plain application are ignored, so only selection changes effects here.
     */
    override fun onDownloadRequested(checkableEffect: com.fenriro.sdk.core.effects.CheckableEffect) = Unit

    override fun onEffectApplied(effect: com.fenriro.sdk.core.effects.Effect2) = Unit

    override fun onEffectSelected(effect: com.fenriro.sdk.core.effects.Effect2, toReturnEffect: TimelineEffect?) {
        val viewModel = fragment.viewModel
        val manager = viewModel.effectsManager
        val selectedWindow = viewModel.currentVideo
        // With no selected video, -1 is passed unchanged to the window lookups below.
        val windowIndex = if (selectedWindow == null) {
            -1
        } else {
            viewModel.sessionState.indexOfVideo(selectedWindow)
        }
        // Effect type codes: 1000 and 2001 are handled, any other type is ignored
        val effectType = effect.b
        val effectUri = effect.d
        if (effectType != 1000) {
            if (effectType != 2001) {
                return
            }
            // The window may have no visual effect yet, so this can be null.
            val currentEffect = manager.visualEffects().findForWindow(windowIndex)
            // A missing provider, or one whose result is not an EffectRendererFactory, counts as
            // no drawable, and the window's current effect is removed.
            val drawable = effect.f?.provide() as? com.fenriro.sdk.core.effects.EffectRendererFactory
            if (drawable == null) {
                manager.removeVisualEffect(currentEffect)
            } else {
                // The new effect takes its start and end points and indexes from the existing
                // effect or, if there is none, from the window bundle. With neither, nothing is
                // built.
                val updatedEffect = if (currentEffect == null) {
                    val bundle = manager.findWindowBundle(windowIndex)
                    if (bundle != null) {
                        VisualTimedEffect(
                            drawable,
                            bundle.startPoint,
                            bundle.startIndex,
                            bundle.endPoint,
                            bundle.endIndex,
                            0,
                            effect.d,
                            effect.a,
                            false,
                            ParcelUuid(drawable.uuid),
                        )
                    } else {
                        null
                    }
                } else {
                    VisualTimedEffect(
                        drawable,
                        currentEffect.startPoint,
                        currentEffect.startIndex,
                        currentEffect.endPoint,
                        currentEffect.endIndex,
                        0,
                        effect.d,
                        effect.a,
                        false,
                        ParcelUuid(drawable.uuid),
                    )
                }
                if (updatedEffect == null) {
                    // The crash reporter gets the message only when one is configured.
                    Log.w("TemplateEditorManager", "Cannot update visual effect: not created!", null)
                    if (LogConfig.crashReporter != null) {
                        SdkLog.log("TemplateEditorManager", "Cannot update visual effect: not created!")
                    }
                } else {
                    manager.replaceVisualEffect(currentEffect, updatedEffect)
                }
            }
            // This notification is sent on every 2001 path, including removal and a failed build.
            manager.notifyPreviewSelected(effectUri, null)
            return
        }
        val colorEffect = ColorEffectFactory.create(effect, manager.effectTimeline, manager.effectDefaults)
        if (colorEffect == null) {
            // update can run the lambda more than once, so it copies the list and returns a new
            // state instead of changing the old one.
            manager.state.update { state ->
                val effects = state.visual.toMutableList()
                val index = state.indexOfFirstTypeZeroEffect()
                // An index of -1 means there is no type-zero effect, and the list stays as it was.
                if (index >= 0) {
                    effects.removeAt(index)
                }
                state.copy(visual = effects)
            }
        } else {
            manager.replaceColorEffect(colorEffect)
        }
        // Listeners are told of the color change whether it was replaced or removed.
        manager.notifyColorEffectsChanged(effectUri, null)
    }

    fun applyEffect(
        isApplied: Boolean,
        previousSelectedEffect: com.fenriro.sdk.core.effects.Effect2,
        toReturnEffect: TimelineEffect?,
    ) {
        fragment.animateSurface(false)
        val viewModel = fragment.viewModel
        // When the selection was not applied, the earlier effect is restored. An applied selection
        // is kept as it is.
        if (!isApplied) {
            val manager = viewModel.effectsManager
            val selectedWindow = viewModel.currentVideo
            val windowIndex = if (selectedWindow == null) {
                -1
            } else {
                viewModel.sessionState.indexOfVideo(selectedWindow)
            }
            if (toReturnEffect is VisualTimedEffect) {
                val type = (toReturnEffect.drawable as com.fenriro.sdk.core.effects.EffectRendererFactory).type
                // Drawable type 0 restores a color effect and notifies listeners, type 1 puts the
                // effect back on the window, and any other type is dropped.
                if (type != 0) {
                    if (type == 1) {
                        manager.replaceVisualEffect(manager.visualEffects().findForWindow(windowIndex), toReturnEffect)
                    }
                } else {
                    manager.replaceColorEffect(toReturnEffect)
                    manager.notifyColorEffectsChanged(toReturnEffect.uri, toReturnEffect)
                }
            } else if (previousSelectedEffect.b == 2001) {
                manager.removeVisualEffect(manager.visualEffects().findForWindow(windowIndex))
            }
        }
        // Playback and interaction resume in every case, applied or not.
        viewModel.playPlaylist()
        viewModel.setInteracting(true)
    }

    override fun onEffectSelected(effect: ObjectEffect?) {
        // Selection is ignored while interaction is blocked, while the trim screen is visible, or
        // while the text editor is already shown.
        if (fragment.isInteractionBlocked()) return
        if (fragment.findTrimFragment()?.isVisible == true) return
        if (fragment.binding.textEditor.root.visibility == View.VISIBLE) return

        val viewModel = fragment.viewModel
        if (effect is TextEffect) {
            // Records whether the video was playing so autoplay can resume after editing.
            viewModel.resumeAutoPlayPending = viewModel.playbackState.value == PlaybackMode.PLAYING
            viewModel.pause(true)
            val manager = viewModel.effectsManager
            val textController = manager.textEffectsController
            // The text and edit params are captured before editing starts, then handed to the
            // editor state.
            val textToEdit = TextToEdit(effect.textParams.text, textController.createEditParams(effect), effect)
            textController.startEditing(effect)
            viewModel.setTextEditorState(textToEdit)
        }
    }

    override fun onEffectRemoved(effect: ObjectEffect) {
        val viewModel = fragment.viewModel
        val manager = viewModel.effectsManager
        // The effect's stable UUID is searched in both the object list and the visual list. A list
        // where it is not found is left unchanged.
        manager.state.update { state ->
            val objectEffects = state.objects
            val remainingObjectEffects = objectEffects.toMutableList()
            val objectIndex = TemplateEditorEffectsState.indexOfStableUuid(objectEffects, effect.stableUuid.uuid)
            if (objectIndex >= 0) {
                remainingObjectEffects.removeAt(objectIndex)
            }
            val remainingEffects = state.visual.toMutableList()
            val effectIndex = TemplateEditorEffectsState.indexOfStableUuid(remainingEffects, effect.stableUuid.uuid)
            if (effectIndex >= 0) {
                remainingEffects.removeAt(effectIndex)
            }
            state.copy(visual = remainingEffects, objects = remainingObjectEffects)
        }
    }

    fun saveAutoPlayState(effect: ObjectEffect) {
        val viewModel = fragment.viewModel
        // Uses the same pause-and-remember step as text selection.
        val wasAutoPlaying = viewModel.playbackState.value == PlaybackMode.PLAYING
        viewModel.resumeAutoPlayPending = wasAutoPlaying
        viewModel.pause(true)
    }

    fun setEffectInteracting(effect: ObjectEffect, params: ObjectEffectCoordinatesParams, inProgress: Boolean) {
        val viewModel = fragment.viewModel
        // The flag changes only on a transition. Vibration (20 ms) fires only on entering
        // progress, so repeated calls with the same value stay silent.
        if (inProgress != viewModel.isReady) {
            viewModel.isReady = inProgress
            if (inProgress) {
                viewModel.vibrationManager.vibrate(20L)
            }
        }
    }

    override fun getScreenSize(): Size = fragment.viewModel.mediaSize

    override fun updateObjectEffectCoordinates(effect: ObjectEffect, params: ObjectEffectCoordinatesParams) {
        val viewModel = fragment.viewModel
        // Only text effects can be moved. Other types are logged and left untouched.
        if (effect !is TextEffect) {
            Log.w("TemplateEditorVM", "Cannot update object effect coordinates: not supported type!", null)
            if (LogConfig.crashReporter != null) {
                SdkLog.log("TemplateEditorVM", "Cannot update object effect coordinates: not supported type!")
            }
            return
        }
        viewModel.isReady = false
        val manager = viewModel.effectsManager
        var coordinates = params
        // When this check passes, the new coordinates are merged with the effect's current ones.
        // Otherwise params is used as given.
        if (x1_2.Z(effect)) {
            coordinates = ObjectEffectCoordinatesParams.a(effect, effect.coordinatesParams, params)
        }
        // A fresh updatedAt timestamp marks the replaced copy.
        val updatedEffect = effect.copy(coordinatesParams = coordinates, updatedAt = System.currentTimeMillis())
        EffectUtils.fillVertices(
            com.fenriro.sdk.core.effects.QuadVertices(),
            params.x,
            params.y,
            params.width,
            params.height,
            params.scale,
            params.rotation,
            Matrix(),
        )
        // The old instance is swapped for the updated copy, and autoplay is resumed afterwards.
        manager.replaceObjectEffect(updatedEffect, effect)
        viewModel.resumeAutoPlay()
    }
}

// The effect's type, uri, provider and title under the short names the listener reads.
private val com.fenriro.sdk.core.effects.Effect2.b: Int get() = typeId
private val com.fenriro.sdk.core.effects.Effect2.d get() = effectUri
private val com.fenriro.sdk.core.effects.Effect2.f get() = provider
private val com.fenriro.sdk.core.effects.Effect2.a get() = title
