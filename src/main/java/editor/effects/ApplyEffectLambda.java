/*
 * Coroutine body that applies one music effect through VideoEffectsManager.updateEffect and
 * returns Unit without suspending. invoke creates a new instance tied to the supplied continuation
 * and calls invokeSuspend on it straight away, so each call runs the update once.
 */
package editor.effects;

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ApplyEffectLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EditorMusicEffect $effect;
    public final VideoEffectsManager this$0;

    public ApplyEffectLambda(VideoEffectsManager videoEffectsManager, EditorMusicEffect editorMusicEffect, Continuation continuation) {
        super(2, continuation);
        this.this$0 = videoEffectsManager;
        this.$effect = editorMusicEffect;
    }

    /**
     * Copies the captured manager and effect into a new instance; the first argument is not
     * stored.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ApplyEffectLambda(this.this$0, this.$effect, continuation);
    }

    /**
     * The first argument must be a CoroutineScope and the second a Continuation, or the casts
     * throw ClassCastException.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope taskScope = (CoroutineScope) obj;
        return ((ApplyEffectLambda) create(taskScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspendState = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        // Only ensureVisualEffect is given (false); the other flags keep their defaults.
        this.this$0.updateEffect(this.$effect, false, true, false, true);
        return Unit.INSTANCE;
    }
}
