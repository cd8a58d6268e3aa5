/*
 * Kotlin suspend lambda that calls invalidate() on the captured SoundWaveView when its coroutine
 * runs, then completes with Unit without ever suspending.
 */
package app.musicui;

import kotlinx.coroutines.CoroutineScope;

import com.fenriro.sdk.veui.ui.widget.music.SoundWaveView;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/*
 * SoundWaveInvalidator - coroutine body that redraws the SoundWaveView when it runs
 */
public final class SoundWaveInvalidator extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SoundWaveView soundWaveView;

    public SoundWaveInvalidator(SoundWaveView soundWaveView, Continuation continuation) {
        super(2, continuation);
        this.soundWaveView = soundWaveView;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start builds a fresh instance bound to the same view and the new continuation; the
        // scope argument is not kept.
        return new SoundWaveInvalidator(soundWaveView, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casts the arguments to a scope and a continuation, builds the instance and runs its body
        // at once with Unit as input.
        return ((SoundWaveInvalidator) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the failure if the lambda is resumed with a failed result, so the view is only
        // invalidated on a normal start.
        ResultKt.throwOnFailure(obj);
        soundWaveView.invalidate();
        return Unit.INSTANCE;
    }
}
