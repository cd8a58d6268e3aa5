/*
 * Coroutine body that records a music effect as one undoable step on EditorV2ViewModel and then
 * selects it. create and invoke follow the Kotlin suspend lambda pattern: each run gets a fresh
 * instance that carries the same owner and effect, and the body runs once without suspending.
 */
package app.videoeditor;

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;

import editor.effects.EditorSnapshot;
import editor.effects.UndoRedoAction;

import java.util.Collections;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class MusicEffectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final EditorV2ViewModel owner;
    public final EditorMusicEffect effect;

    public MusicEffectCoroutine(Continuation continuation, EditorV2ViewModel viewModel, EditorMusicEffect effect) {
        super(2, continuation);
        this.owner = viewModel;
        this.effect = effect;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MusicEffectCoroutine coroutine = new MusicEffectCoroutine(continuation, owner, effect);
        coroutine.value = obj;
        return coroutine;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((MusicEffectCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value is a failure result; on the first call it is Unit.
        ResultKt.throwOnFailure(obj);
        // The snapshot holds only the effect, with empty lists and null or false everywhere else,
        // so the undo entry describes this one effect.
        EditorSnapshot state = new EditorSnapshot(null, effect, null, Collections.emptyList(), Collections.emptyList(), null, null,
                null, Collections.emptyList(), false, null, null, null, null, null, null);
        EditorV2ViewModel viewModel = this.owner;
        // Handlers of kind 4 and 5 serve as the undo and redo steps for this entry.
        StateHandler undoAction = new StateHandler(viewModel, 4);
        StateHandler redoAction = new StateHandler(viewModel, 5);
        viewModel.pushAction(new UndoRedoAction(state, undoAction, redoAction));
        // The take just recorded is selected: the screen shows its actions.
        viewModel.updateSelection(effect, true);
        return Unit.INSTANCE;
    }
}
