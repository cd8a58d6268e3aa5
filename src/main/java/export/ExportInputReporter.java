package export;

import android.os.Parcelable;

import app.utils.LogConfig;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Unlike the other reporters, the body returns a bundle instead of touching live data.
 */
public final class ExportInputReporter extends he.i_2 implements Function2 {

    public final Parcelable input;

    public ExportInputReporter(Parcelable input, fe.a_2 continuation) {
        super(2, continuation);
        this.input = input;
    }

    @Override
    public fe.a_2 i(fe.a_2 continuation, Object obj) {
        return new ExportInputReporter(input, continuation);
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((ExportInputReporter) i((fe.a_2) o2, (Hf.z_2) o)).k(Unit.a);
    }

    @Override
    public Object k(Object result) {
        ge.a_2 coroutineSuspended = ge.a_2.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(result);
        // Both keys are always passed, and export_output is always paired with null.
        return LogConfig.bundleOf(new Pair<>("export_input", input),
                new Pair<>("export_output", null));
    }
}
