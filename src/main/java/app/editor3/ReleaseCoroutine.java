/*
 * Coroutine body that releases the owner's autoCutMusicHelper and completes with Unit. create
 * keeps the scope object on the new instance; the body casts it to CoroutineScope, but the release
 * does not depend on it.
 */
package app.editor3;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;

public final class ReleaseCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public final EditorViewModel owner;

    public ReleaseCoroutine(EditorViewModel editorViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = editorViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ReleaseCoroutine releaseCoroutine = new ReleaseCoroutine(owner, continuation);
        releaseCoroutine.scope = obj;
        return releaseCoroutine;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object obj) {
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        return ((ReleaseCoroutine) create(scope, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * A failed resume value is rethrown by throwOnFailure before release is reached. A scope
     * object that is not a CoroutineScope would fail the cast with ClassCastException and skip the
     * release.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope taskScope = (CoroutineScope) this.scope;
        this.owner.autoCutMusicHelper.release();
        return Unit.INSTANCE;
    }
}
