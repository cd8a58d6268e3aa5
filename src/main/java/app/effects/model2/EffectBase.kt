package app.effects.model2

import app.hardware.Copyable
import com.fenriro.sdk.core.effects.o_2
import com.fenriro.sdk.core.effects.p_2
import com.fenriro.sdk.core.effects.r_2
import java.util.UUID

abstract class EffectBase(
    override val uuid: UUID,
    val params: o_2
) : r_2, Copyable {
    /**
     * The render parameters are the same object that was passed in as params.
     */
    override val renderParamsProvider: p_2
        get() = params
}
