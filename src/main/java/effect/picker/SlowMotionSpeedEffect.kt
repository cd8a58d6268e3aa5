package effect.picker

import com.fenriro.sdk.core.effects.EffectDrawable
import java.util.UUID

/**
 * A time effect that slows the video down where it is placed on the timeline. Time effects are of
 * type 3, the type the editor selects the timeline's time effects by.
 */
class SlowMotionSpeedEffect : SpeedEffectDrawable {
    // Half the normal rate.
    override val speed = 0.5f
    private val uuid = UUID.randomUUID()
    override fun getUuid(): UUID = uuid
    override fun getType(): Int = 3
}
