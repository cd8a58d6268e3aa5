/*
 * Coroutine body, shaped as a two-argument function over a CoroutineScope and a completion
 * Continuation, that saves volume changes on its VideoTrimmerViewModel and finishes with Unit.
 * invoke builds a fresh instance through i, stores the scope as that instance's receiver, and runs
 * k on it at once. k has no suspension point, so one call does the whole job.
 */
package app.trimmer;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import he.i_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ClearCoroutine extends i_2 implements Function2 {
    // Receiver handed to the coroutine body.
    public Object receiver;
    public final VideoTrimmerViewModel owner;

    public ClearCoroutine(Continuation continuation, VideoTrimmerViewModel videoTrimmerViewModel) {
        super(2, continuation);
        this.owner = videoTrimmerViewModel;
    }

    @Override
    public final Continuation i(Continuation continuation, Object value) {
        // Each start gets a new instance, so the receiver set below belongs to that run alone.
        ClearCoroutine clearCoroutine = new ClearCoroutine(continuation, this.owner);
        clearCoroutine.receiver = value;
        return clearCoroutine;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((ClearCoroutine) i((Continuation) completion, coroutineScope)).k(Unit.INSTANCE);
    }

    @Override
    public final Object k(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
        // Saves volume only; RefreshCoroutine and ResetCoroutine also save effects.
        VideoTrimmerViewModel.saveVolumeChanges(this.owner);
        return Unit.INSTANCE;
    }
}
