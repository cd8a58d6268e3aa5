/*
 * Publishes an ExportProgress to the view model's liveData, joining the preview's image URI with
 * the target's output URI and progress. Each invoke() creates a new instance that holds the same
 * three values and runs the body at once with Unit, without suspending.
 */
package export;

import android.net.Uri;

import app.progress.ProgressListener;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class OutputUriReporter extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ExportViewModel viewModel;
    /**
     * Holds either an ExportedPreview or a failed Kotlin Result; any other object fails the cast
     * in invokeSuspend.
     */
    public final Object uriHolder;
    public final ProgressListener target;

    public OutputUriReporter(ExportViewModel viewModel, Object uriHolder, ProgressListener target, Continuation continuation) {
        super(2, continuation);

        this.viewModel = viewModel;
        this.uriHolder = uriHolder;
        this.target = target;
    }

    @Override
    public Continuation create(Object obj, Continuation continuation) {
        return new OutputUriReporter(viewModel, uriHolder, target, continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return ((OutputUriReporter) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Throws the stored exception when uriHolder is a failed Result, so nothing is published
        // for that preview.
        ResultKt.throwOnFailure(uriHolder);

        // target.outputUri is cast to Uri, so a value of any other type throws ClassCastException.
        viewModel.liveData.setValue(
                new ExportProgress(((ExportedPreview) uriHolder).imageUri,
                        (Uri) target.outputUri, target.progress));

        return Unit.INSTANCE;
    }
}
