/*
 * Runs as a resumable coroutine body that collects flow into a StateCollector built around handle
 * and then finishes with Unit. invoke builds a fresh instance through create and starts it. label
 * records progress, so a resume after suspension goes straight to completion.
 */
package app.coroutine

import app.captions.FlowEmitter
import app.continuation.Continuation
import app.editor.state.StateCollector
import app.handlers.CoroutineScope
import app.intrinsics.CoroutineSingletons
import app.suspending.SuspendLambda
import com.google.android.gms.internal.auth.i_2
import kotlin.jvm.functions.Function2
import pool.Handle

internal class FlowCollectCoroutine(
    private val flow: FlowEmitter<Any?>,
    private val handle: Handle<Any?>,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<*>, Any?> {
    var label = 0

    override fun create(
        completion: Continuation<*>,
        value: Any?,
    ) = FlowCollectCoroutine(flow, handle, completion as Continuation<Any?>)

    override fun invoke(
        scope: CoroutineScope,
        completion: Continuation<*>,
    ): Any? = (create(completion, scope) as FlowCollectCoroutine).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any): Any? {
        val coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val i = this.label

        // Label 1 means collection already started and suspended, so resuming here just finishes.
        // Any other nonzero label is an invalid resume.
        if (i != 0) {
            if (i != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            i_2.A(result)
        } else {
            i_2.A(result)
            val stateCollector = StateCollector(17, handle)
            // Set before collect so that, if collect suspends, the later resume enters the label 1
            // branch instead of collecting again.
            label = 1
            if (flow.collect(stateCollector, this) == coroutineSuspended) {
                return coroutineSuspended
            }
        }
        return Unit
    }
}
