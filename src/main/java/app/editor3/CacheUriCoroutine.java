package app.editor3;

import com.fenriro.sdk.arcloud.data.source.model.ArEffect;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import markers.SuspendState;
import effect.keys.EffectRegistry;
import scopes.TaskScope;
import suspendable.SuspendBlock;
import suspension.Completion;

/**
 * Loads the bitmap for one ArEffect's URI at the owner's output size.
 */
public final class CacheUriCoroutine extends SuspendBlock implements Function2 {

    public final ArEffect effect;

    public final EditorViewModel2 owner;

    public CacheUriCoroutine(EditorViewModel2 editorViewModel2, ArEffect arEffect, Completion continuation) {
        super(2, continuation);
        this.effect = arEffect;
        this.owner = editorViewModel2;
    }

    @Override
    public final Completion create(Completion continuation, Object obj) {
        // The same effect carries into each new instance, so every launch loads that effect's URI.
        return new CacheUriCoroutine(owner, this.effect, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object obj) {
        TaskScope scope = (TaskScope) coroutineScope;
        return ((CacheUriCoroutine) create((Completion) obj, scope)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendState coroutineSingletons = SuspendState.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        // The output size is read when the body runs, so it follows the owner's current size.
        return EffectRegistry.loadBitmapFromPath(effect.getUri(), owner.getOutputSize());
    }
}
