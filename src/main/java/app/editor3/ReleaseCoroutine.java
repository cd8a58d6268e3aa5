package app.editor3;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import markers.SuspendState;
import scopes.TaskScope;
import suspendable.SuspendBlock;
import suspension.Completion;

/**
 * Releases owner's autoCutMusicHelper when launched and never suspends.
 */
public final class ReleaseCoroutine extends SuspendBlock implements Function2 {
    public Object scope;

    public final EditorViewModel2 owner;

    public ReleaseCoroutine(EditorViewModel2 editorViewModel2, Completion continuation) {
        super(2, continuation);
        this.owner = editorViewModel2;
    }

    @Override
    public final Completion create(Completion continuation, Object obj) {
        ReleaseCoroutine releaseCoroutine = new ReleaseCoroutine(owner, continuation);
        releaseCoroutine.scope = obj;
        return releaseCoroutine;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object obj) {
        TaskScope scope = (TaskScope) coroutineScope;
        return ((ReleaseCoroutine) create((Completion) obj, scope)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendState coroutineSingletons = SuspendState.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        TaskScope taskScope = (TaskScope) this.scope;
        // Each launch calls release again. Nothing here guards against a repeat.
        this.owner.autoCutMusicHelper.release();
        return Unit.a;
    }
}
