package app.editor3;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import markers.SuspendState;
import scopes.TaskScope;
import suspendable.SuspendBlock;
import suspension.Completion;

/**
 * Starts playback on owner when launched. The scope argument is ignored.
 */
public final class RefreshCoroutine extends SuspendBlock implements Function2 {

    public final EditorViewModel2 owner;

    public RefreshCoroutine(EditorViewModel2 editorViewModel2, Completion continuation) {
        super(2, continuation);
        this.owner = editorViewModel2;
    }

    @Override
    public final Completion create(Completion continuation, Object obj) {
        return new RefreshCoroutine(owner, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object obj) {
        TaskScope scope = (TaskScope) coroutineScope;
        return ((RefreshCoroutine) create((Completion) obj, scope)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendState coroutineSingletons = SuspendState.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        // Runs once per launch. Launching twice calls startPlayback twice.
        owner.startPlayback();
        return Unit.a;
    }
}
