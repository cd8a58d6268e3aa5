package template.editor

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the progress values 0 to 100, waiting 30 ms after each one (≈3 s total).
 */
internal suspend inline fun FlowCollector<Int>.emitAnimatedProgress() {
    // 101 steps include both 0 and 100. At 30 ms each, the loop takes about 3 s and stops at a
    // delay when cancelled.
    repeat(101) { i ->
        emit(i)
        delay(30L)
    }
}

/**
 * [emitAnimatedProgress] as a flow's block ([kind] 2: the template editor's loading text); the
 * continuation slot is unused.
 */
class AnimatedProgressLoop(val kind: Int, continuation: kotlin.coroutines.Continuation<*>?) : suspend (FlowCollector<Int>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Int>) = collector.emitAnimatedProgress()
}
