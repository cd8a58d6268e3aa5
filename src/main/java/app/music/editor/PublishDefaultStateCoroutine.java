/*
 * Coroutine body that publishes DefaultState.DEFAULT to the view model's stateFlow, wrapped in a
 * new OnceValue. invoke creates a fresh instance through create and runs it immediately. The body
 * has no suspension point, so each run finishes inside invokeSuspend and returns Unit.
 */
package app.music.editor;

import app.gallery.host.OnceValue;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import states.DefaultState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PublishDefaultStateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MusicEditorViewModel presenter;

    public PublishDefaultStateCoroutine(MusicEditorViewModel musicEditorViewModel, Continuation continuation) {
        super(2, continuation);
        this.presenter = musicEditorViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PublishDefaultStateCoroutine(this.presenter, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The arguments must be a CoroutineScope and a Continuation, or the casts throw
        // ClassCastException before the body runs.
        return ((PublishDefaultStateCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        MusicEditorViewModel musicEditorViewModel = this.presenter;
        // A new OnceValue is built on every run, so each publication is a separate object rather
        // than a reused one.
        musicEditorViewModel.stateFlow.setValue(new OnceValue(DefaultState.DEFAULT));
        return Unit.INSTANCE;
    }
}
