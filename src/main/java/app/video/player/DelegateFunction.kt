/*
 * Adapts a bound function reference into a no-argument callable. invoke casts the stored receiver
 * by kind, calls one method on it and returns Unit. Kinds 1 and 2 make the same call, as do 3 and
 * 4, and 5 and every other value.
 */
package app.video.player

import com.fenriro.sdk.ve.flow.WelveFenActivity
import e.AnimationStateListener
import app.trimmer.VideoTrimmerFragment
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound no-argument function reference; [kind] selects the receiver type and the method called on it.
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

    override fun invoke(): Any? {
        when (kind) {
            // A receiver whose type does not match its kind throws ClassCastException at the cast.
            0 -> (receiver as VideoPlayerThread).onPlaybackStopped()
            1 -> (receiver as WelveFenActivity).D()
            2 -> (receiver as WelveFenActivity).D()
            3 -> (receiver as AnimationStateListener).onAnimationStateChanged()
            4 -> (receiver as AnimationStateListener).onAnimationStateChanged()
            5 -> (receiver as VideoTrimmerFragment).observeTrimResult2()
            else -> (receiver as VideoTrimmerFragment).observeTrimResult2()
        }
        return Unit
    }
}
