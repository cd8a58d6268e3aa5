package app.camera.effects

/**
 * The AR effect handler's lazily read values, one [kind] each; kind 0 is its beautification
 * state (the LiveData the screen observes).
 */
class AudioSender(val handler: CameraAREffectHandler, val kind: Int) : () -> Any {
    override fun invoke(): Any = handler.beautificationState
}
