package app.effects.error

/**
 * A playback pipeline error (source, renderer, remote, unexpected or other), by its code name.
 */
sealed class EffectError : EffectFailure()
