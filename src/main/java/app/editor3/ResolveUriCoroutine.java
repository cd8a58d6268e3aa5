package app.editor3;

import android.net.Uri;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import markers.SuspendState;
import scopes.TaskScope;
import app.editor.session.SerializableTextEffect;
import app.editor.session.SessionFileEditor;
import app.editor.session.SessionHelper;
import suspendable.SuspendBlock;
import suspension.Completion;

/**
 * Loads a thumbnail for a SerializableTextEffect's bitmapUri through the session helper.
 */
public final class ResolveUriCoroutine extends SuspendBlock implements Function2 {

    public final EditorViewModel2 owner;

    public final SerializableTextEffect request;

    public ResolveUriCoroutine(EditorViewModel2 editorViewModel2, SerializableTextEffect serializableTextEffect, Completion continuation) {
        super(2, continuation);
        this.owner = editorViewModel2;
        this.request = serializableTextEffect;
    }

    @Override
    public final Completion create(Completion continuation, Object obj) {
        // The same request carries into each new instance.
        return new ResolveUriCoroutine(owner, this.request, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object obj) {
        TaskScope scope = (TaskScope) coroutineScope;
        return ((ResolveUriCoroutine) create((Completion) obj, scope)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendState coroutineSingletons = SuspendState.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        SessionHelper sessionHelper = owner.sessionHelper;
        Uri uri = this.request.bitmapUri;
        // The sessionHelper must be a SessionFileEditor. Any other implementation throws
        // ClassCastException here.
        return ((SessionFileEditor)sessionHelper).loadThumbnail(uri);
    }
}
