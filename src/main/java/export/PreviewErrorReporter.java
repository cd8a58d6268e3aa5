package export;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Reports a preview failure to the view model.
 */
public final class PreviewErrorReporter extends he.i_2 implements Function2 {

    public final ExportViewModel viewModel;

    public PreviewErrorReporter(ExportViewModel viewModel, fe.a_2 continuation) {
        super(2, continuation);

        this.viewModel = viewModel;
    }

    @Override
    public fe.a_2 i(fe.a_2 continuation, Object obj) {
        return new PreviewErrorReporter(viewModel, continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return ((PreviewErrorReporter) i((fe.a_2) continuation, (Hf.z_2) scope)).k(Unit.a);
    }

    @Override
    public Object k(Object result) {
        ge.a_2 coroutineSuspended = ge.a_2.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(result);

        // Always reports PREVIEW_ERROR with no exception lookup, unlike ExportErrorReporter.
        viewModel.liveData.l(new ExportError(ExportErrorType.PREVIEW_ERROR));

        return Unit.a;
    }
}
