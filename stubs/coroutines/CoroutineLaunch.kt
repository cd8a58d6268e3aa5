// Stand-in for kotlinx.coroutines' withContext as the compiled coroutine bodies call it: [block] is
// a suspend lambda taken as a plain function of (scope, continuation), and [completion] resumes
// once it has run on [context]. Returns its result, or COROUTINE_SUSPENDED while it runs.
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

object CoroutineLaunch {

    @JvmStatic
    fun withContext(context: CoroutineContext, block: Function2<Any?, Any?, Any?>, completion: Continuation<Any?>): Any? {
        @Suppress("UNCHECKED_CAST")
        val body = block as suspend CoroutineScope.() -> Any?
        val call: suspend () -> Any? = { kotlinx.coroutines.withContext(context, body) }
        return call.startCoroutineUninterceptedOrReturn(completion)
    }
}
