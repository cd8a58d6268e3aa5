package app.camera.ui

import android.os.ParcelUuid
import android.util.Size
import app.effects.model.TextEffect
import app.video2.DurationHelper
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText
import editor.effects.EffectTimeRange
import editor.effects.TemplateEditorEffectsState
import editor.effects.TemplateEditorManager
import editor.effects.TextEffectRepository
import effect.timeline.TimelineEffect
import template.editor.TemplateEditorFragment
import template.editor.TemplateEditorViewModel
import java.util.UUID

// The template editor's members under the names ViewActionHandler kind 7 (the text editor's done
// button) reads them by.

/** The text effects of the template editor are its object effects. */
val TemplateEditorEffectsState.textEffects: List<TimelineEffect> get() = objects

/** The other effects a removed text effect is also taken out of: the visual ones. */
val TemplateEditorEffectsState.effects: List<TimelineEffect> get() = visual

fun TemplateEditorEffectsState.copy(
    effects: List<TimelineEffect> = visual,
    textEffects: List<TimelineEffect> = objects
): TemplateEditorEffectsState = copy(visual = effects, objects = textEffects)

/** A text effect is found by its stable uuid, as replaceObjectEffect finds it. */
fun TemplateEditorEffectsState.Companion.indexOfTextEffect(effects: List<TimelineEffect>, uuid: UUID): Int =
    indexOfStableUuid(effects, uuid)

fun TemplateEditorEffectsState.Companion.indexOfEffect(effects: List<TimelineEffect>, uuid: UUID): Int =
    indexOfEffectByUuid(ArrayList(effects), uuid)

val TextEffect.id: ParcelUuid get() = uuid

val TemplateEditorManager.stateFlow get() = state

/** Text effects are made by the text effect repository, for the current video size. */
val TemplateEditorManager.effectFactory: TextEffectRepository get() = textEffectRepository

val TemplateEditorManager.textParams: Size get() = videoSize

fun TextEffectRepository.createTextEffect(view: AutoSizeEditText, text: String, videoSize: Size, range: EffectTimeRange) =
    createEffect(view, text, videoSize, range)

fun TextEffectRepository.updateTextEffect(view: AutoSizeEditText, text: String, previous: TextEffect, videoSize: Size) =
    updateEffect(view, text, previous, videoSize)

/** An update that gives no effect leaves the previous one in place. */
fun TemplateEditorManager.replaceEffect(effect: TextEffect?, previous: TextEffect) {
    if (effect != null) replaceObjectEffect(effect, previous)
}

/** The playback position, which picks the window a new text effect spans. */
val TemplateEditorViewModel.selectedPosition get() = positionState

fun DurationHelper.map(positionMs: Int): Int = findWindowIndex(positionMs)

val TemplateEditorFragment.previewPresenter get() = presenter
