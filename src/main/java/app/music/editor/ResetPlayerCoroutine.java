/*
 * Coroutine body that calls setPlayState with both flags false on the view model and then seeks it
 * to position 0. create stores the launching scope in a field before the body runs. Nothing
 * suspends, so each run completes inside invokeSuspend and returns Unit.
 */
package app.music.editor;

import app.editor.TimelineBaseViewModel;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResetPlayerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object scope;
    public final MusicEditorViewModel view;

    public ResetPlayerCoroutine(MusicEditorViewModel musicEditorViewModel, Continuation continuation) {
        super(2, continuation);
        this.view = musicEditorViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ResetPlayerCoroutine coroutine = new ResetPlayerCoroutine(this.view, continuation);
        // The scope is only available through this field, so it has to be set on each new instance
        // before invokeSuspend reads it.
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A non-CoroutineScope first argument or a non-Continuation second argument throws
        // ClassCastException.
        return ((ResetPlayerCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        TimelineBaseViewModel viewModel = this.view;
        // The play state is set before the seek, so the timeline ends up at position 0 with the
        // play flags cleared.
        viewModel.setPlayState(false, false);
        viewModel.seekTo(0);
        return Unit.INSTANCE;
    }
}
