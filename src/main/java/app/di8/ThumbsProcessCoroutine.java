/*
 * Coroutine body that refreshes every selected effect in the editor view model: text effects have
 * their bitmap saved and all others are reloaded. invoke builds a fresh instance bound to the
 * given continuation through i, then runs k with Unit. Each call therefore starts from the same
 * view model but with a new continuation.
 */
package app.di8;

import app.effects.model.ObjectEffect;
import app.effects.model.TextEffect;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class ThumbsProcessCoroutine extends he.i_2 implements Function2 {
    public final EffectEditorViewModel viewModel;

    public ThumbsProcessCoroutine(EffectEditorViewModel viewModel,
                                  Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation i(Continuation continuation, Object value) {
        return new ThumbsProcessCoroutine(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        CoroutineScope scope = (CoroutineScope) p0;
        return ((ThumbsProcessCoroutine) i((Continuation) p1, scope)).k(Unit.INSTANCE);
    }

    @Override
    public final Object k(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        com.google.android.gms.internal.auth.i_2.A(result);
        EffectEditorViewModel viewModel = this.viewModel;
        // The order follows getSelectedEffectsList, and the loop neither suspends nor returns
        // early, so one pass handles each effect once.
        for (ObjectEffect effect : (List<ObjectEffect>) (List) viewModel.getSelectedEffectsList()) {
            if (effect instanceof TextEffect) {
                viewModel.saveEffectBitmap((TextEffect) effect);
                continue;
            }
            viewModel.reloadEffect(effect);
        }
        return Unit.INSTANCE;
    }
}
