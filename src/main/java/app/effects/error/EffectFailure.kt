package app.effects.error

/**
 * A failure reported by the player while it plays or renders effects: either an [EffectError]
 * from the playback pipeline or an [EffectCreationError] for one effect's renderer.
 */
sealed class EffectFailure
