package export;

import android.net.Uri;

import L9.ProgressListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Reports progress with the preview image URI, the output URI and the progress value taken from
 * target.
 */
public final class OutputUriReporter extends he.i_2 implements Function2 {

    public final ExportViewModel viewModel;
    public final Object uriHolder;
    public final ProgressListener target;

    public OutputUriReporter(ExportViewModel viewModel, Object uriHolder, ProgressListener target, fe.a_2 continuation) {
        super(2, continuation);

        this.viewModel = viewModel;
        this.uriHolder = uriHolder;
        this.target = target;
    }

    @Override
    public fe.a_2 i(fe.a_2 continuation, Object obj) {
        return new OutputUriReporter(viewModel, uriHolder, target, continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return ((OutputUriReporter) i((fe.a_2) continuation, (Hf.z_2) scope)).k(Unit.a);
    }

    @Override
    public Object k(Object result) {
        ge.a_2 coroutineSuspended = ge.a_2.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(result);
        com.google.android.gms.internal.auth.i_2.A(uriHolder);

        // target is held by reference, so outputUri and progress are read when this body runs.
        // uriHolder must be an ExportedPreview.
        viewModel.liveData.l(
                new ExportProgress(((ExportedPreview) uriHolder).imageUri,
                        (Uri) target.outputUri, target.progress));

        return Unit.a;
    }
}
