package Kf

import app.captions2.TimelineRequest
import kotlinx.coroutines.flow.FlowCollector

/**
 * A shortened, merged flow collector (not served): here kind 4, the voice recorder's follower of
 * the player's position while a take records; [position] keeps the newest position (ms) of
 * [recording]'s take in [helper] (the voice recorder helper).
 */
class y_2(
    val kind: Int,
    val position: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    val recording: TimelineRequest,
    val helper: Any
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        position.element = value
    }
}
