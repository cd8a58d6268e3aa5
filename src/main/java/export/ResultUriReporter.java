/*
 * Publishes an ExportProgress that holds only the preview's image URI on the view model's
 * liveData. invoke() creates a new instance with the same view model and holder and runs the body
 * at once with Unit, without suspending.
 */
package export;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ResultUriReporter extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ExportViewModel viewModel;
    public final Object uriHolder;

    public ResultUriReporter(ExportViewModel viewModel, Object uriHolder, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.uriHolder = uriHolder;
    }

    @Override
    public Continuation create(Object obj, Continuation continuation) {
        return new ResultUriReporter(viewModel, uriHolder, continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return ((ResultUriReporter) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Throws the stored exception when uriHolder is a failed Result; any other object that is
        // not an ExportedPreview fails the cast below.
        ResultKt.throwOnFailure(uriHolder);

        // Uses the one-argument ExportProgress, whereas OutputUriReporter also passes an output
        // URI and a progress value.
        viewModel.liveData.setValue(new ExportProgress(((ExportedPreview) uriHolder).imageUri));

        return Unit.INSTANCE;
    }
}
