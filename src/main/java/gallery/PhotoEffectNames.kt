package gallery

import app.di.ListUiData
import app.di.PhotoEditorActionEffect

// The names under which the reset button (DispatchingClickListener kind 19) reads the editor's
// effects and list items.

/** The effect's category tab. */
val PhotoEditorActionEffect.category get() = action

/** The effect's type; the editor keeps one applied effect per type. */
val PhotoEditorActionEffect.type get() = effectType

/** The player command the effect sends; its intensity is formatted into it. */
val PhotoEditorActionEffect.command get() = jsCallString
val PhotoEditorActionEffect.commandFormat get() = jsCallString

val PhotoEditorActionEffect.value get() = currentValue

/** Maps the value to the one the player takes. */
val PhotoEditorActionEffect.valueMapper get() = recalculateIntensityValue

/** Maps the value to the slider's percent. */
val PhotoEditorActionEffect.progressMapper get() = formatIntensityValue

val ListUiData<*>.isSelected get() = checked

/** True for an item whose effect is applied. */
val ListUiData<*>.isChanged get() = effectApplied
