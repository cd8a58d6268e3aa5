package app.effects

/** The list of camera effects could not be received. */
class EffectsReceivingException(message: String? = null) : Exception(message)

/** The face-tracking data of an effect could not be loaded. */
class FaceLoadingException(message: String? = null) : Exception(message)

/** The chosen camera effect is not available. */
class CameraEffectNotFound(message: String? = null) : Exception(message)

/** A camera effect could not be loaded. */
class EffectLoadingException(message: String? = null) : Exception(message)
