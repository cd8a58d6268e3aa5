package export;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Hands an already built state to the view model's live data unchanged.
 */
public final class StateUpdateReporter extends he.i_2 implements Function2 {

    public final ExportViewModel viewModel;
    public final ExportResult2 state;

    public StateUpdateReporter(ExportViewModel viewModel, ExportResult2 state, fe.a_2 continuation) {
        super(2, continuation);

        this.viewModel = viewModel;
        this.state = state;
    }

    @Override
    public fe.a_2 i(fe.a_2 continuation, Object obj) {
        // Each copy made here shares the same state object, not a duplicate.
        return new StateUpdateReporter(viewModel, state, continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return ((StateUpdateReporter) i((fe.a_2) continuation, (Hf.z_2) scope)).k(Unit.a);
    }

    @Override
    public Object k(Object result) {
        ge.a_2 coroutineSuspended = ge.a_2.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(result);

        viewModel.liveData.l(state);

        return Unit.a;
    }
}
