/*
 * Sets a given ExportResult, such as Idle or Stopped, as the value of the view model's liveData.
 * invoke() creates a new instance bound to the same view model and state and runs its body at once
 * with Unit, without suspending.
 */
package export;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class StateUpdateReporter extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ExportViewModel viewModel;
    public final ExportResult state;

    public StateUpdateReporter(ExportViewModel viewModel, ExportResult state, Continuation continuation) {
        super(2, continuation);

        this.viewModel = viewModel;
        this.state = state;
    }

    @Override
    public Continuation create(Object obj, Continuation continuation) {
        return new StateUpdateReporter(viewModel, state, continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return ((StateUpdateReporter) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);

        // Replaces whatever value liveData held before, e.g. an earlier ExportProgress or
        // ExportError, with the given state.
        viewModel.liveData.setValue(state);

        return Unit.INSTANCE;
    }
}
