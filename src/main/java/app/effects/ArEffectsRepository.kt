package app.effects

/**
 * The AR effects (masks) store; held by [ArEffectsHolder].
 */
interface ArEffectsRepository
