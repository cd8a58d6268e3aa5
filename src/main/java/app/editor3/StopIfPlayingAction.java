package app.editor3;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import markers.SuspendState;
import app.editor.PlaybackMode;
import scopes.TaskScope;
import suspendable.SuspendBlock;
import suspension.Completion;

/**
 * Coroutine body that calls replayMusic only while playback mode is PLAYING. Any other mode does
 * nothing.
 */
public final class StopIfPlayingAction extends SuspendBlock implements Function2 {

    public final EditorViewModel2 owner;

    public StopIfPlayingAction(EditorViewModel2 editorViewModel2, Completion continuation) {
        super(2, continuation);
        this.owner = editorViewModel2;
    }

    @Override
    public final Completion create(Completion continuation, Object obj) {
        // The scope argument is ignored. Only owner carries over to the new block.
        return new StopIfPlayingAction(owner, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object obj) {
        TaskScope scope = (TaskScope) coroutineScope;
        // Each invoke builds a fresh instance for the given continuation and runs it with Unit.
        return ((StopIfPlayingAction) create((Completion) obj, scope)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendState intrinsics = SuspendState.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        EditorViewModel2 owner = this.owner;
        // The mode is read once, when the body runs, not when the block is created.
        if (owner.playbackModeFlow.getValue() == PlaybackMode.PLAYING) {
            owner.replayMusic();
        }
        return Unit.a;
    }
}
