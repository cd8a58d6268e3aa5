package effect.picker

import com.fenriro.sdk.core.effects.EffectDrawable
import java.util.UUID

/**
 * A time effect that speeds the video up where it is placed on the timeline. Time effects are of
 * type 3, the type the editor selects the timeline's time effects by.
 */
class RapidSpeedEffect : SpeedEffectDrawable {
    // Twice the normal rate.
    override val speed = 2f
    private val uuid = UUID.randomUUID()
    override fun getUuid(): UUID = uuid
    override fun getType(): Int = 3
}
