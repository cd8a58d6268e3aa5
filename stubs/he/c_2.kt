// Stand-in for Kotlin's continuation of a suspend function's body under its shortened name (he.c_2 =
// kotlin.coroutines.jvm.internal.ContinuationImpl, internal to the standard library): k re-enters the
// function with this continuation when the value it waited for comes; what the function then returns,
// unless it waits again, goes on to [completion].
package he

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

abstract class c_2(val completion: Continuation<Any?>?) : Continuation<Any?> {

    override val context: CoroutineContext
        get() = completion!!.context

    abstract fun k(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = runCatching { k(result.getOrThrow()) }
        if (outcome.getOrNull() === COROUTINE_SUSPENDED) return
        completion!!.resumeWith(outcome)
    }
}
