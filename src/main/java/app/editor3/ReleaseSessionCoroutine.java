package app.editor3;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import markers.SuspendState;
import scopes.TaskScope;
import suspendable.SuspendBlock;
import suspension.Completion;

/**
 * Releases owner's autoCutMusicHelper when launched, just like ReleaseCoroutine. The session field
 * only holds the scope.
 */
public final class ReleaseSessionCoroutine extends SuspendBlock implements Function2 {
    public Object session;

    public final EditorViewModel2 owner;

    public ReleaseSessionCoroutine(EditorViewModel2 editorViewModel2, Completion continuation) {
        super(2, continuation);
        this.owner = editorViewModel2;
    }

    @Override
    public final Completion create(Completion continuation, Object obj) {
        ReleaseSessionCoroutine releaseSessionCoroutine = new ReleaseSessionCoroutine(owner, continuation);
        releaseSessionCoroutine.session = obj;
        return releaseSessionCoroutine;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object obj) {
        TaskScope scope = (TaskScope) coroutineScope;
        return ((ReleaseSessionCoroutine) create((Completion) obj, scope)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendState coroutineSingletons = SuspendState.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        TaskScope taskScope = (TaskScope) this.session;
        // Each launch calls release again, with no check for an earlier release.
        this.owner.autoCutMusicHelper.release();
        return Unit.a;
    }
}
