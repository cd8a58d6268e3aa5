package app.effects

/**
 * No effect of that name is stored.
 */
class EffectNotFoundException : Exception()
