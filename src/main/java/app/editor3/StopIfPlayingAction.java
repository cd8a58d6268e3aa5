/*
 * Coroutine body that replays music on the owner only if its playback mode flow currently reports
 * PLAYING. In any other mode it does nothing and completes with Unit.
 */
package app.editor3;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.editor.PlaybackMode;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;

public final class StopIfPlayingAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final EditorViewModel owner;

    public StopIfPlayingAction(EditorViewModel editorViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = editorViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StopIfPlayingAction(owner, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object obj) {
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        return ((StopIfPlayingAction) create(scope, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * The mode is read once from playbackModeFlow when the body runs, so a change made afterwards
     * does not affect this pass. Comparing with == works because PlaybackMode is an enum with one
     * instance per constant.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons intrinsics = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        EditorViewModel owner = this.owner;
        if (owner.playbackModeFlow.getValue() == PlaybackMode.PLAYING) {
            owner.replayMusic();
        }
        return Unit.INSTANCE;
    }
}
