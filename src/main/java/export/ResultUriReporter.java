package export;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Reports only the preview image URI, without the output URI or progress that OutputUriReporter
 * adds.
 */
public final class ResultUriReporter extends he.i_2 implements Function2 {

    public final ExportViewModel viewModel;
    public final Object uriHolder;

    public ResultUriReporter(ExportViewModel viewModel, Object uriHolder, fe.a_2 continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.uriHolder = uriHolder;
    }

    @Override
    public fe.a_2 i(fe.a_2 continuation, Object obj) {
        return new ResultUriReporter(viewModel, uriHolder, continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return ((ResultUriReporter) i((fe.a_2) continuation, (Hf.z_2) scope)).k(Unit.a);
    }

    @Override
    public Object k(Object result) {
        ge.a_2 coroutineSuspended = ge.a_2.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(result);
        com.google.android.gms.internal.auth.i_2.A(uriHolder);

        // uriHolder must be an ExportedPreview; any other type throws ClassCastException.
        viewModel.liveData.l(new ExportProgress(((ExportedPreview) uriHolder).imageUri));

        return Unit.a;
    }
}
