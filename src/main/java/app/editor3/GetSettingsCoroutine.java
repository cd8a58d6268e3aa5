/*
 * Coroutine body that returns the value currently held by the owner's typefaceProvider, read at
 * the moment the body runs.
 */
package app.editor3;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;

public final class GetSettingsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final EditorViewModel owner;

    public GetSettingsCoroutine(EditorViewModel editorViewModel, Continuation continuation) {
        super(2, continuation);
        this.owner = editorViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new GetSettingsCoroutine(owner, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        return ((GetSettingsCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * throwOnFailure rethrows the exception held in a failed resume value before the provider is
     * read, so a failed resume never returns a value. The provider is dereferenced directly, so a
     * null typefaceProvider fails with NullPointerException.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        return owner.typefaceProvider.value;
    }
}
