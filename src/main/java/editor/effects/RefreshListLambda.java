/*
 * Coroutine body that republishes a given effects list, extended by getEffectsWithAdditional,
 * through notifyContent. invoke builds a fresh instance bound to the continuation and runs it
 * immediately; the body does not suspend and returns Unit.
 */
package editor.effects;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RefreshListLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The list passed in at construction, handed on as is to getEffectsWithAdditional.
     */
    public final ArrayList $effects;
    public final VideoEffectsManager this$0;

    public RefreshListLambda(VideoEffectsManager videoEffectsManager, ArrayList arrayList, Continuation continuation) {
        super(2, continuation);
        this.this$0 = videoEffectsManager;
        this.$effects = arrayList;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RefreshListLambda(this.this$0, this.$effects, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope taskScope = (CoroutineScope) obj;
        return ((RefreshListLambda) create(taskScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspendState = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        VideoEffectsManager videoEffectsManager = this.this$0;
        // The list first passes through getEffectsWithAdditional with true; notifyContent then
        // gets true, false, false, where the add path in AddEffectToListLambda passes true as the
        // second flag.
        videoEffectsManager.notifyContent(videoEffectsManager.getEffectsWithAdditional(this.$effects, true), true, false, false);
        return Unit.INSTANCE;
    }
}
