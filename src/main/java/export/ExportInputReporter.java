/*
 * Builds a Bundle that carries the export input under "export_input" and null under
 * "export_output". invoke() creates a new instance bound to the same input and runs its body at
 * once. The body returns the bundle without suspending, after throwOnFailure rethrows any failed
 * Result.
 */
package export;

import android.os.Parcelable;

import app.utils.LogConfig;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ExportInputReporter extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Parcelable input;

    public ExportInputReporter(Parcelable input, Continuation continuation) {
        super(2, continuation);
        this.input = input;
    }

    @Override
    public Continuation create(Object obj, Continuation continuation) {
        return new ExportInputReporter(input, continuation);
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((ExportInputReporter) create(o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The output entry is always null here, so any reader of "export_output" gets no value.
        return LogConfig.bundleOf(new Pair<>("export_input", input),
                new Pair<>("export_output", null));
    }
}
