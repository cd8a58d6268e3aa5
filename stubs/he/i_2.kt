// Stand-in for Kotlin's suspend-lambda base class under its shortened name (he.i_2 =
// kotlin.coroutines.jvm.internal.SuspendLambda, internal to the standard library), which the compiled
// coroutine bodies extend: i is its create (a copy of the body for one run, resuming [completion]), k its
// invokeSuspend (the body from its current step). It runs on suspendlambdas.SuspendBlock.
package he

import kotlin.coroutines.Continuation
import suspendlambdas.SuspendBlock

abstract class i_2(arity: Int, completion: Continuation<Any?>?) : SuspendBlock(arity, completion) {

    abstract fun i(completion: Continuation<Any?>, value: Any?): Continuation<Any?>

    abstract fun k(result: Any?): Any?

    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> = i(completion, value)

    override fun invokeSuspend(result: Any?): Any? = k(result)
}
