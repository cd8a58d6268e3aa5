package app.editor3;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import markers.SuspendState;
import scopes.TaskScope;
import suspendable.SuspendBlock;
import suspension.Completion;

/**
 * Returns typefaceProvider.value as the coroutine's result.
 */
public final class GetSettingsCoroutine extends SuspendBlock implements Function2 {

    public final EditorViewModel2 owner;

    public GetSettingsCoroutine(EditorViewModel2 editorViewModel2, Completion continuation) {
        super(2, continuation);
        this.owner = editorViewModel2;
    }

    @Override
    public final Completion create(Completion continuation, Object obj) {
        return new GetSettingsCoroutine(owner, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        TaskScope scope = (TaskScope) coroutineScope;
        return ((GetSettingsCoroutine) create((Completion) continuation, scope)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendState coroutineSingletons = SuspendState.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        // The value is read when the body runs, not when the block is created.
        return owner.typefaceProvider.value;
    }
}
