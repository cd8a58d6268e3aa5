package editor.effects

/**
 * Why an effect can't be placed or stretched on the timeline: [EmptyState] (the track is
 * locked) or [DefaultState] (it would exceed the allowed duration).
 */
abstract class ConnectedAction
