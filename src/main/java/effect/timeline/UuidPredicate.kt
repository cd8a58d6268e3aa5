package effect.timeline

import java.util.UUID

/**
 * A type of 0 casts to VisualTimedEffect and any other type to SpeedTimedEffect, so a mismatched
 * element throws. Either the drawable UUID or the persistent UUID counts as a match.
 */
class UuidPredicate(val uuid: UUID, val type: Int) : (Any) -> Boolean {
    override fun invoke(v: Any): Boolean {
        return when (type) {
            0 -> (v as VisualTimedEffect).run {
                effectUuid() == this@UuidPredicate.uuid || stableUuid.uuid == this@UuidPredicate.uuid
            }

            else -> (v as SpeedTimedEffect).run {
                effectUuid() == this@UuidPredicate.uuid || v2Uuid.uuid == this@UuidPredicate.uuid
            }
        }
    }
}
