package app.editor3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import markers.SuspendState;
import scopes.TaskScope;
import suspendable.SuspendBlock;
import suspension.Completion;

/**
 * Runs a plain Function0 inside a coroutine. The same action object is shared by every instance
 * made through create.
 */
public final class RunActionCoroutine extends SuspendBlock implements Function2 {
    public final Function0 action;

    public RunActionCoroutine(Function0 function0, Completion continuation) {
        super(2, continuation);
        this.action = function0;
    }

    @Override
    public final Completion create(Completion continuation, Object obj) {
        return new RunActionCoroutine(this.action, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object obj) {
        TaskScope scope = (TaskScope) coroutineScope;
        return ((RunActionCoroutine) create((Completion) obj, scope)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendState coroutineSingletons = SuspendState.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        // The action's result is discarded. An exception it throws leaves the body without
        // reaching the return.
        this.action.invoke();
        return Unit.a;
    }
}
