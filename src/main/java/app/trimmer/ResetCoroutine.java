/*
 * Coroutine body that saves volume changes and then effects on its VideoTrimmerViewModel, the same
 * work RefreshCoroutine does. invoke creates a fresh instance through i, stores the scope as its
 * receiver, and runs k at once. k never suspends, so the saves happen in one step and Unit is
 * returned.
 */
package app.trimmer;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import he.i_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResetCoroutine extends i_2 implements Function2 {
    // Receiver handed to the coroutine body.
    public Object receiver;
    public final VideoTrimmerViewModel owner;

    public ResetCoroutine(Continuation continuation, VideoTrimmerViewModel videoTrimmerViewModel) {
        super(2, continuation);
        this.owner = videoTrimmerViewModel;
    }

    @Override
    public final Continuation i(Continuation continuation, Object value) {
        // Every start gets its own instance, so the receiver below is not shared between runs.
        ResetCoroutine resetCoroutine = new ResetCoroutine(continuation, this.owner);
        resetCoroutine.receiver = value;
        return resetCoroutine;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((ResetCoroutine) i((Continuation) completion, coroutineScope)).k(Unit.INSTANCE);
    }

    @Override
    public final Object k(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
        VideoTrimmerViewModel viewModel = this.owner;
        // Order matters if either save depends on the other: volume first, then effects.
        VideoTrimmerViewModel.saveVolumeChanges(viewModel);
        VideoTrimmerViewModel.saveEffects(viewModel);
        return Unit.INSTANCE;
    }
}
