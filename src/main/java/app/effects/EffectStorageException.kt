package app.effects

/**
 * The effect could not be stored on the device.
 */
class EffectStorageException : Exception()
