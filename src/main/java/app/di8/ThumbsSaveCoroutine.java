package app.di8;

import app.editor.session.SessionFileEditor;
import app.parcel.MediaFileStore;
import app.util3.EffectUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

/**
 * Maps the items through the session file editor, then saves the whole mapped list to the view
 * model's file store with one saveAll call.
 */
public final class ThumbsSaveCoroutine extends SuspendLambda implements Function2 {
    public final List items;
    public final EffectEditorViewModel viewModel;

    public ThumbsSaveCoroutine(List list, EffectEditorViewModel viewModel,
                               Continuation continuation) {
        super(2, continuation);
        this.items = list;
        this.viewModel = viewModel;
    }

    /** The call SaveCaptionsLambda makes: the save runs at once, on the caller's thread. */
    public ThumbsSaveCoroutine(List list, EffectEditorViewModel viewModel) {
        this(list, viewModel, null);
    }

    public final Object invoke() {
        return invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each start gets a fresh instance carrying the same items and view model.
        return new ThumbsSaveCoroutine(this.items, this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        CoroutineScope scope = (CoroutineScope) p0;
        return ((ThumbsSaveCoroutine) create(scope, (Continuation) p1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(result);
        EffectEditorViewModel viewModel = this.viewModel;
        SessionFileEditor editor = viewModel.sessionFileEditor;
        ArrayList list = EffectUtils.mapItems(this.items, editor);
        ((MediaFileStore) viewModel.fileStore).saveAll(list);
        return Unit.INSTANCE;
    }
}
