/*
 * Coroutine body that loads a thumbnail for a text effect's bitmapUri through the owner's session
 * helper and returns it as the coroutine result.
 */
package app.editor3;

import android.net.Uri;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import app.editor.session.SerializableTextEffect;
import app.editor.session.SessionFileEditor;
import app.editor.session.SessionHelper;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;

public final class ResolveUriCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final EditorViewModel owner;

    public final SerializableTextEffect request;

    public ResolveUriCoroutine(EditorViewModel editorViewModel2, SerializableTextEffect serializableTextEffect, Continuation continuation) {
        super(2, continuation);
        this.owner = editorViewModel2;
        this.request = serializableTextEffect;
    }

    /**
     * The new instance shares the same owner and request. The scope object is not stored, because
     * the body never reads it.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResolveUriCoroutine(owner, this.request, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object obj) {
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        return ((ResolveUriCoroutine) create(scope, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        // sessionHelper is cast to SessionFileEditor to reach loadThumbnail, so any other
        // SessionHelper implementation fails with ClassCastException. The URI is read from the
        // request when the body runs.
        SessionHelper sessionHelper = owner.sessionHelper;
        Uri uri = this.request.bitmapUri;
        return ((SessionFileEditor)sessionHelper).loadThumbnail(uri);
    }
}
