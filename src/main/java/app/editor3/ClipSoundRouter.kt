package app.editor3

/**
 * The playback state of an effect's player: one of the [EffectState] markers.
 */
abstract class ClipSoundRouter
