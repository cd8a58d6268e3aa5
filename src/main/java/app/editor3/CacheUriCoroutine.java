/*
 * Coroutine body that loads a bitmap from the AR effect's URI at the owner's output size through
 * EffectRegistry and returns it as the coroutine result.
 */
package app.editor3;

import com.fenriro.sdk.arcloud.data.source.model.ArEffect;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import effect.keys.EffectRegistry;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;

public final class CacheUriCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ArEffect effect;

    public final EditorViewModel owner;

    public CacheUriCoroutine(EditorViewModel editorViewModel2, ArEffect arEffect, Continuation continuation) {
        super(2, continuation);
        this.effect = arEffect;
        this.owner = editorViewModel2;
    }

    /**
     * Unlike ApplyEffectsCoroutine, the scope object is not kept, since the body never reads it.
     * The new instance gets the same effect and owner.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CacheUriCoroutine(owner, this.effect, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object obj) {
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        return ((CacheUriCoroutine) create(scope, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        // Both the URI and the output size are read when the body runs, so the size in effect at
        // that moment is the one used.
        return EffectRegistry.loadBitmapFromPath(effect.getUri(), owner.getOutputSize());
    }
}
