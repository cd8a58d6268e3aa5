package app.export

import app.actions.EvalActionWithDataArg
import app.beauty.effects.EffectSource
import app.media3.EffectListManager
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import calranix.DefaultProvider

/**
 * Each call builds a new object for the selected kind, so callers never share one instance, such
 * as a Paint they later change. Kinds not listed fall through to a new DefaultProvider. Only the
 * kinds that the tree's callers construct are here; the rest stay in the left-out ObjectFactory.kt.
 */
class ObjectFactory(val kind: Int) : Function0<Any> {

    /**
     * The manager argument is unused; this constructor always selects kind 4.
     */
    constructor(manager: EffectListManager) : this(4)

    override fun invoke(): Any{
        when (this.kind) {
            0 -> return EvalActionWithDataArg(27)
            4 -> return ArEffect(0, "", "", null, null, false, 1000, "")
            14 -> return Unit
            25 -> return "targetHighSpeedFrameRate should be the same."
            26 -> return EffectSource()
            else -> return DefaultProvider()
        }
    }
}
