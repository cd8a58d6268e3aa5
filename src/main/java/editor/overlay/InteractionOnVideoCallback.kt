package editor.overlay

import app.answers.InteractionAppearanceParams
import app.answers.InteractionsSupplier
import app.answers.ReadyListener
import app.answers.VideoInteractionAction
import editor.effects.EditorParcelable
import editor.effects.UserRole

/**
 * An interaction card (poll, question, interest) as the interaction screen drives it: its role,
 * appearance and params, its readiness listener and validation. [onEnter] starts editing; the
 * interest card names its start [enableEditing].
 */
interface InteractionOnVideoCallback {
    var userRole: UserRole

    fun setOnInteractionReadyListener(listener: ReadyListener)

    fun setAppearanceParams(params: InteractionAppearanceParams)

    fun validate(doOnSuccess: InteractionsSupplier, doOnFailure: VideoInteractionAction)

    /** The done button's check (VideoInteractionAction kind 0): the card validates its input. */
    fun submit(doOnSuccess: InteractionsSupplier, doOnFailure: VideoInteractionAction) = validate(doOnSuccess, doOnFailure)

    fun getParams(): EditorParcelable

    fun setParams(params: EditorParcelable)

    fun onEnter() = startEditing()

    fun startEditing() = enableEditing()

    fun enableEditing() {}

    fun finishEditing() {}

    /** The card stops editing as the screen is dismissed. */
    fun onDismiss() = finishEditing()

    fun clearText() {}
}
