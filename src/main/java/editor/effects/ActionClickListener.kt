package editor.effects

/**
 * The state of a media load: [IdleState], [LoadingState], [LoadSuccess] or [ErrorState].
 */
abstract class ActionClickListener
