package effect.picker

import com.fenriro.sdk.core.effects.EffectDrawable

/**
 * A time effect's drawable (type 3): where it is placed on the timeline, the video plays at [speed] times its normal
 * rate (the speed stack's effect, effect.timeline.SpeedTimedEffect, takes it).
 */
interface SpeedEffectDrawable : EffectDrawable {
    val speed: Float
}
