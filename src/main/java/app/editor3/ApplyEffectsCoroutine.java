/*
 * Coroutine body that clears all effects and music effects on the owner's video player, then
 * applies an UpdateEffectsAction built for that owner. The action runs right away, or is deferred
 * through runWhenReady when notifyChanges is set. The body finishes in a single pass and returns
 * Unit.
 */
package app.editor3;

import app.actions.ItemActionCallback;
import actions.UpdateEffectsAction;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.video.player.VideoPlayer;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import effect.timeline.Effects;

public final class ApplyEffectsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final EditorViewModel owner;
    public final boolean notifyChanges;

    public ApplyEffectsCoroutine(Continuation continuation, EditorViewModel editorViewModel2, boolean z) {
        super(2, continuation);
        this.owner = editorViewModel2;
        this.notifyChanges = z;
    }

    /**
     * Makes a fresh instance with the same owner and flag and records the scope object passed in,
     * because invokeSuspend reads scope from the instance.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ApplyEffectsCoroutine applyEffectsCoroutine = new ApplyEffectsCoroutine(continuation, this.owner, this.notifyChanges);
        applyEffectsCoroutine.scope = obj;
        return applyEffectsCoroutine;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object obj) {
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        return ((ApplyEffectsCoroutine) create(scope, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        EditorViewModel owner = this.owner;
        // The action is built here, but it is invoked or queued only after both clear steps below.
        UpdateEffectsAction action = new UpdateEffectsAction(3, owner);
        // owner.videoPlayer is read again before each clear. A null player skips that step without
        // stopping the action.
        VideoPlayer videoPlayer = owner.videoPlayer;
        if (videoPlayer != null) {
            videoPlayer.setEffects(new Effects(  null , 3));
        }
        VideoPlayer currentPlayer = owner.videoPlayer;
        if (currentPlayer != null) {
            currentPlayer.setMusicEffects(java.util.Collections.emptyList());
        }
        // With notifyChanges set, the action is wrapped in an ItemActionCallback and handed to
        // runWhenReady instead of being invoked on this call.
        if (this.notifyChanges) {
            owner.runWhenReady(new ItemActionCallback(owner, action, 2));
            return Unit.INSTANCE;
        }
        action.invoke();
        return Unit.INSTANCE;
    }
}
