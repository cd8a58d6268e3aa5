/*
 * Posts an ExportError of type PREVIEW_ERROR to the view model's liveData. invoke() creates a new
 * instance bound to the same view model and runs its body at once with Unit. The body never
 * suspends and throws only when the resumed value is a failed Result.
 */
package export;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class PreviewErrorReporter extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ExportViewModel viewModel;

    public PreviewErrorReporter(ExportViewModel viewModel, Continuation continuation) {
        super(2, continuation);

        this.viewModel = viewModel;
    }

    @Override
    public Continuation create(Object obj, Continuation continuation) {
        return new PreviewErrorReporter(viewModel, continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return ((PreviewErrorReporter) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);

        // The error carries no cause, so observers receive only the type.
        viewModel.liveData.setValue(new ExportError(ExportErrorType.PREVIEW_ERROR));

        return Unit.INSTANCE;
    }
}
