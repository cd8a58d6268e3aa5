package app.di8;

import app.editor.session.SessionFileEditor;
import app.editor.serialization.EffectSerializationKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

/**
 * Maps the items to their session form, their bitmaps saved through the view model's file store,
 * then writes the whole mapped list to the session file with one serializeObjectEffects call.
 */
public final class ThumbsSaveCoroutine extends he.i_2 implements Function2 {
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
        return k(Unit.INSTANCE);
    }

    @Override
    public final Continuation i(Continuation continuation, Object value) {
        // Each start gets a fresh instance carrying the same items and view model.
        return new ThumbsSaveCoroutine(this.items, this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        CoroutineScope scope = (CoroutineScope) p0;
        return ((ThumbsSaveCoroutine) i((Continuation) p1, scope)).k(Unit.INSTANCE);
    }

    @Override
    public final Object k(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        com.google.android.gms.internal.auth.i_2.A(result);
        EffectEditorViewModel viewModel = this.viewModel;
        SessionFileEditor editor = (SessionFileEditor) viewModel.getSessionHelper();
        ArrayList list = new ArrayList(EffectSerializationKt.toSerializableObjects(this.items, viewModel.getObjectToFileManager()));
        editor.serializeObjectEffects(list);
        return Unit.INSTANCE;
    }
}
