package app.action

import editor.effects.ConfirmationType

/** What the V2 editor's captions state asks its screen to do: confirm something, run a callback, or nothing. */
sealed class EditorAction

/** Ask the user to confirm [first]; [second] runs on confirm, [third] on cancel. */
class DialogAction(val first: ConfirmationType, val second: () -> Unit, val third: () -> Unit) : EditorAction()

/** Run [callback] on the screen. */
class CallbackAction(val callback: () -> Unit) : EditorAction()

/** Nothing to do. */
object NoneAction : EditorAction()
