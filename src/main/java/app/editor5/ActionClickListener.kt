package app.editor5

/**
 * A one-shot action of an editor screen for its fragment to carry out: [NextAction] goes on,
 * [Dialog2] asks for a confirmation first, [NoAction] does nothing (the preview closes).
 */
sealed class ActionClickListener

/** The action that asks for nothing. */
object NoAction : ActionClickListener()

/** The editor's and the preview's names for the same actions. */
typealias ScreenAction = ActionClickListener
typealias PreviewAction = ActionClickListener
