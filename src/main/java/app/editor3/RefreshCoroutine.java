/*
 * Coroutine body that starts playback on the owning editor view model and completes with Unit. It
 * never suspends, so launching it simply runs startPlayback in the chosen coroutine context.
 */
package app.editor3;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;

public final class RefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final EditorViewModel owner;

    public RefreshCoroutine(EditorViewModel editorViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = editorViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RefreshCoroutine(owner, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object obj) {
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        return ((RefreshCoroutine) create(scope, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * throwOnFailure rethrows a failure carried in the resume value, so startPlayback is skipped
     * in that case.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        owner.startPlayback();
        return Unit.INSTANCE;
    }
}
