package app.hardware

/**
 * Told by the effect player when the effect loaded from [path] becomes active.
 */
interface EffectActivationCallback {
    fun onEffectActivated(path: String)
}
