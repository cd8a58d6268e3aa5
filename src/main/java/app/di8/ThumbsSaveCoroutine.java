package app.di8;

import app.editor.session.SessionFileEditor;
import app.parcel.MediaFileStore;
import app.util3.EffectUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Maps the items through the session file editor, then saves the whole mapped list to the view
 * model's file store with one saveAll call.
 */
public final class ThumbsSaveCoroutine extends he.i_2 implements Function2 {
    public final List items;
    public final EffectEditorViewModel viewModel;

    public ThumbsSaveCoroutine(List list, EffectEditorViewModel viewModel,
                               fe.a_2 continuation) {
        super(2, continuation);
        this.items = list;
        this.viewModel = viewModel;
    }

    @Override
    public final fe.a_2 i(fe.a_2 continuation, Object value) {
        // Each start gets a fresh instance carrying the same items and view model.
        return new ThumbsSaveCoroutine(this.items, this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Hf.z_2 scope = (Hf.z_2) p0;
        return ((ThumbsSaveCoroutine) i((fe.a_2) p1, scope)).k(Unit.INSTANCE);
    }

    @Override
    public final Object k(Object result) {
        ge.a_2 suspended = ge.a_2.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(result);
        EffectEditorViewModel viewModel = this.viewModel;
        SessionFileEditor editor = viewModel.sessionFileEditor;
        ArrayList list = EffectUtils.mapItems(this.items, editor);
        ((MediaFileStore) viewModel.fileStore).saveAll(list);
        return Unit.INSTANCE;
    }
}
