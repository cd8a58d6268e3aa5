/*
 * Coroutine body that releases the owner's autoCutMusicHelper, doing the same work as
 * ReleaseCoroutine but storing the scope object in a field named session. It completes with Unit
 * after one pass.
 */
package app.editor3;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;

public final class ReleaseSessionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object session;

    public final EditorViewModel owner;

    public ReleaseSessionCoroutine(EditorViewModel editorViewModel2, Continuation continuation) {
        super(2, continuation);
        this.owner = editorViewModel2;
    }

    /**
     * Each create makes a new instance with the same owner, so the object held in session belongs
     * to that one run only.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ReleaseSessionCoroutine releaseSessionCoroutine = new ReleaseSessionCoroutine(owner, continuation);
        releaseSessionCoroutine.session = obj;
        return releaseSessionCoroutine;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object obj) {
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        return ((ReleaseSessionCoroutine) create(scope, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        // The stored object is cast to CoroutineScope before the release. A value of any other
        // type raises ClassCastException here, and the release is skipped.
        CoroutineScope taskScope = (CoroutineScope) this.session;
        this.owner.autoCutMusicHelper.release();
        return Unit.INSTANCE;
    }
}
