/*
 * Coroutine body that saves both volume changes and effects on its VideoTrimmerViewModel. invoke
 * creates a new instance through i, stores the scope as its receiver, and runs k directly. k
 * contains no suspension point, so a single call finishes the work and returns Unit.
 */
package app.trimmer;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import he.i_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RefreshCoroutine extends i_2 implements Function2 {
    // Receiver handed to the coroutine body.
    public Object receiver;
    public final VideoTrimmerViewModel owner;

    public RefreshCoroutine(Continuation continuation, VideoTrimmerViewModel videoTrimmerViewModel) {
        super(2, continuation);
        this.owner = videoTrimmerViewModel;
    }

    @Override
    public final Continuation i(Continuation continuation, Object value) {
        // A new instance per start keeps each run's receiver separate.
        RefreshCoroutine refreshCoroutine = new RefreshCoroutine(continuation, this.owner);
        refreshCoroutine.receiver = value;
        return refreshCoroutine;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((RefreshCoroutine) i((Continuation) completion, coroutineScope)).k(Unit.INSTANCE);
    }

    @Override
    public final Object k(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
        VideoTrimmerViewModel viewModel = this.owner;
        // Volume is saved before effects. ResetCoroutine makes the same two calls in the same
        // order.
        VideoTrimmerViewModel.saveVolumeChanges(viewModel);
        VideoTrimmerViewModel.saveEffects(viewModel);
        return Unit.INSTANCE;
    }
}
