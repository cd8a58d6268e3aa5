package captions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.captions.model.Caption
import app.captions.model.CaptionsStyle
import app.captions.ui.CaptionSelection
import app.di8.EffectEditorViewModel
import app.effects.model.TextEffect
import app.media3.CheckableData
import effect.timeline.TimelineEffect
import timeline.SelectableItem

// The names that the caption editing sheet (CaptionsEditingSheet, CaptionsActionListener) reads
// the editor's view model by, pointed at its members.

/** The caption being edited: the view model's current caption. */
var EffectEditorViewModel.selectedCaption: Caption?
    get() = currentCaption
    set(value) {
        currentCaption = value
    }

/** Where the caption being edited stands in the sheet's list. */
class CaptionIndex(val position: Int)

/** The row of the caption being edited in [EffectEditorViewModel.captionItems], if it has one. */
val EffectEditorViewModel.selectedCaptionIndex: LiveData<CaptionIndex?>
    get() {
        val index = captionItems.value.orEmpty().indexOfFirst { it.item.caption == currentCaption }
        return MutableLiveData(if (index >= 0) CaptionIndex(index) else null)
    }

/** Opens [caption] alone for editing. */
fun EffectEditorViewModel.editCaption(caption: Caption) = editCaptions(listOf(caption))

/** Caption editing ends: the preview lists every caption again and the board shows. */
fun EffectEditorViewModel.stopCaptionEditing() = onCaptionsChanged()

/** The effects on the timeline. */
val EffectEditorViewModel.effects: LiveData<List<TimelineEffect>> get() = selectedEffects

/** The captions' style that the user chose, if any. */
val EffectEditorViewModel.currentStyle: LiveData<CaptionsStyle?> get() = selectedCaptionsStyle

fun EffectEditorViewModel.defaultCaptionsStyle(): CaptionsStyle = defaultCaptionsStyle

fun EffectEditorViewModel.applyStyle(effect: TextEffect, style: CaptionsStyle): TextEffect = applyStyleToEffect(effect, style)

fun EffectEditorViewModel.updateEffect(effect: TimelineEffect) = replaceEffect(effect)

/** The edited captions set: the preview lists every caption with its new words. */
fun EffectEditorViewModel.updateCaptions(captions: List<SelectableItem<Caption>>) {
    setCaptions(captions)
    onCaptionsChanged()
}

/** The caption of a row of the editing sheet's list. */
val CheckableData<*>.caption: Caption get() = (data as CaptionSelection).caption
