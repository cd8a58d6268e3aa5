package app.music.editor;

import app.gallery.host.OnceValue;
import app.handlers.CoroutineScope;
import continuations.Continuation;
import coroutines.SuspendLambda;
import intrinsics.CoroutineSingletons;
import states.DefaultState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Replaces the state flow value with a fresh OnceValue wrapping DefaultState.DEFAULT. It never
 * suspends.
 */
public final class PublishDefaultStateCoroutine extends SuspendLambda implements Function2 {

    public final MusicEditorViewModel presenter;

    public PublishDefaultStateCoroutine(MusicEditorViewModel musicEditorViewModel, Continuation continuation) {
        super(2, continuation);
        this.presenter = musicEditorViewModel;
    }

    /**
     * Each start builds a new instance bound to the same presenter.
     */
    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new PublishDefaultStateCoroutine(this.presenter, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PublishDefaultStateCoroutine) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        // A new OnceValue is made on every run, so each publish is a distinct value even when the
        // state repeats.
        MusicEditorViewModel musicEditorViewModel = this.presenter;
        musicEditorViewModel.stateFlow.setValue(new OnceValue(DefaultState.DEFAULT));
        return Unit.INSTANCE;
    }
}
