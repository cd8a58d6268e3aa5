package app.effects

/**
 * The effect's texture could not be loaded.
 */
class EffectTextureException : Exception()
