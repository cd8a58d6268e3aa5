package app.video.player

import e.AnimationStateListener
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound no-argument function reference; [kind] selects the receiver type and the method called on it.
 * The kinds that compile (0: the player thread's onPlaybackStopped; 3 and 4: an animation state
 * listener) are copied here from DelegateFunction.kt, which holds every kind and stays out of the build.
 */
class DelegateFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    private val kind: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {

    /** Always returns Unit and discards the called method's result. Other kinds do nothing. */
    override fun invoke(): Any? {
        when (kind) {
            0 -> (receiver as VideoPlayerThread).onPlaybackStopped()
            3 -> (receiver as AnimationStateListener).onAnimationStateChanged()
            4 -> (receiver as AnimationStateListener).onAnimationStateChanged()
        }
        return Unit
    }
}
