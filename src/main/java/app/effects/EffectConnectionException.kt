package app.effects

/**
 * The effect could not be downloaded for want of a connection.
 */
class EffectConnectionException : Exception()
