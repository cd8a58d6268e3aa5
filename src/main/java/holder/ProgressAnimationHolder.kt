package holder

import com.fenriro.sdk.effect_player.Touch
import mask.TouchPoint

/**
 * Holds one value of the given kind; kind 25 holds the effect player's input manager.
 */
class ProgressAnimationHolder(val kind: Int, val value: Any?) {

    companion object {
        /** The touch points as the effect player's touches, by pointer id. */
        @JvmStatic
        fun toTouches(points: HashMap<Long, TouchPoint>): HashMap<Long, Touch> {
            val touches = HashMap<Long, Touch>(points.size)
            for ((id, point) in points) {
                touches[id] = Touch(point.x, point.y, point.id)
            }
            return touches
        }
    }
}
