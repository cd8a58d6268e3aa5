/*
 * Handles effect events and editor state changes for an EditorV2Fragment, acting through its view
 * model, effects manager and view binding. A finished move of an object effect becomes one
 * undoable step: when x1_2.Z holds for the effect, every current TextEffect passing x1_2.a0 moves
 * together, otherwise only that effect moves. Selecting an effect re-adds a timestamped copy
 * unless one of several bottom sheets is visible. The state callbacks either toggle the typeface
 * and colour lists or set a text repository field and call update().
 */
package app.videoeditor

import android.util.Log
import android.util.Size
import androidx.core.view.isInvisible
import app.effects.model.BlurEffect
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import app.gallery.host.TextAlignment
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.google.android.gms.internal.measurement.x1_2
import editor.effects.EditorSnapshot
import editor.effects.UndoRedoAction
import editor.effects.BaseEffectsManager.Companion.withCoordinates
import editor.overlay.EffectEventListener

class TextPanelCallbacks(val owner: EditorV2Fragment) : EffectEventListener, EditorStateListener {
    /**
     * Only the final move through updateObjectEffectCoordinates is recorded; intermediate moves
     * and previews do nothing here.
     */
    override fun onObjectEffectCoordinatesChanging(
        effect: ObjectEffect,
        coordinatesParams: ObjectEffectCoordinatesParams,
        finished: Boolean
    ) {
    }

    override fun onEffectPreview(effect: ObjectEffect) {
    }

    override fun getScreenSize(): Size {
        return owner.viewModel.canvasSize
    }

    override fun applyEffect(effect: ObjectEffect) {
        owner.viewModel.effectsManager.selectEffect(effect, true)
    }

    override fun updateObjectEffectCoordinates(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams) {
        val editor = owner.viewModel
        val message = "updateObjectEffectCoordinates = $coordinatesParams"
        Log.d("VEV2VM", message)
        if (LogConfig.externalLogger != null) {
            SdkLog.log("VEV2VM", message)
        }
        val selected = editor.mapEffectToState(effect)
        editor.selectEffectState(selected, immediate = true)
        if (x1_2.Z(effect)) {
            val oldEffects = editor.effectsManager.currentEffects(true)
                .filter { x1_2.a0(it) }
                .mapNotNull { it as? TextEffect }
            // Every copy uses the same params, and copies that come back null or not as a
            // TextEffect are dropped, so newEffects can be shorter than oldEffects.
            val newEffects = oldEffects.mapNotNull {
                withCoordinates(it, coordinatesParams) as? TextEffect
            }
            val redoAction = ViewModelCallback(editor, 15)
            val snapshot = EditorSnapshot(undoCaptionEffects = oldEffects, redoCaptionEffects = newEffects)
            // The step is pushed first, then redo is invoked once on the snapshot to apply the
            // move now; undo later runs callback 16 over the same snapshot.
            editor.pushUndoRedo(UndoRedoAction(snapshot, ViewModelCallback(editor, 16), redoAction))
            redoAction.invoke(snapshot)
        } else {
            val newEffect = withCoordinates(effect, coordinatesParams)
            // A null result (withCoordinates moves no drawing) is not added; the undo step then
            // holds the moved effect on both sides, so its undo sets no second copy.
            if (newEffect != null) {
                editor.effectsManager.addEffect(newEffect, allowDuplicates = true)
            }
            // Undo and redo run callbacks 17 and 18 over the original effect and its moved copy.
            editor.pushUndoRedo(UndoRedoAction(
                EditorSnapshot(undoEffect = effect, redoEffect = newEffect ?: effect),
                ViewModelCallback(editor, 17),
                ViewModelCallback(editor, 18)
            ))
        }
    }

    override fun onEffectSelected(effect: ObjectEffect?) {
        val editor = owner.viewModel
        // Selection changes are ignored while the effects, volume, captions, drag-drop, draw or
        // colour sheet is visible; a sheet that cannot be found counts as not visible.
        if (!(owner.isEffectsSheetShown()
                || owner.isVolumeSheetShown()
                || owner.findFragment("CaptionsBottomSheet")?.isVisible == true
                || owner.isDragDropSheetShown()
                || owner.getDrawSheet()?.isVisible == true
                || (owner.findFragment("ColorV2BottomSheet") as? ColorPickerBottomSheet)?.isVisible == true)) {
            val message = "handleBoardActionEffect state = ${editor.state}, effect = $effect"
            Log.d("VEV2VM", message)
            if (LogConfig.externalLogger != null) {
                SdkLog.log("VEV2VM", message)
            }
            if (effect == null) {
                editor.resetSelection()
                return
            }
            // Re-adds the effect with a fresh timestamp so it becomes the active one
            val updated: ObjectEffect? = when (effect) {
                is TextEffect -> effect.copy(updatedAt = System.currentTimeMillis())
                is StickerEffect -> effect.copy(updatedAt = System.currentTimeMillis())
                is BlurEffect -> effect.copy(updatedAt = System.currentTimeMillis())
                else -> null
            }
            // Only text, sticker and blur effects get a new copy, and any other type changes
            // nothing; the edited effect is cleared before the copy is added and selected at once.
            if (updated != null) {
                editor.setEditedEffect(null)
                editor.effectsManager.addEffect(updated)
                editor.selectEffectState(editor.mapEffectToState(updated), immediate = true)
            }
        }
    }

    /** The colour sheet closed: an applied colour becomes the edited text's colour. */
    fun onCloseAction(color: Int, apply: Boolean) {
        // The colour sheet is dismissed whether or not the colour was applied.
        if (apply) owner.viewModel.effectsManager.textEffectRepository.selectColor(color)
        (owner.findFragment("ColorV2BottomSheet") as? ColorPickerBottomSheet)?.dismiss()
    }

    override fun onSourceChanged(currentTextAlignment: TextAlignment) {
        owner.viewModel.effectsManager.textEffectRepository.apply {
            // update() runs after the field is set, so it sees the new alignment.
            alignment = currentTextAlignment
            update()
        }
    }

    override fun onPlayingChanged(playing: Boolean) {
        // isInvisible hides the list but keeps its layout space; the typeface list shows only
        // during playback, and the colour list below shows only when ready.
        owner.binding.textTypefacesRecyclerView.isInvisible = !playing
    }

    override fun onLoadingChanged(loading: Boolean) {
        owner.viewModel.effectsManager.textEffectRepository.apply {
            // As with alignment, resetStyle is set before update() and follows the loading flag.
            resetStyle = loading
            update()
        }
    }

    override fun onReadyChanged(ready: Boolean) {
        owner.binding.textColorsRecyclerView.isInvisible = !ready
    }
}
