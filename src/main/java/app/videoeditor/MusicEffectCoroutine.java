package app.videoeditor;

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;

import editor.effects.EditorSnapshot;
import editor.effects.UndoRedoAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that records a music effect as one undoable editor step.
 */
public final class MusicEffectCoroutine extends he.i_2 implements Function2 {
    public Object value;
    public final EditorV2ViewModel owner;
    public final EditorMusicEffect effect;

    public MusicEffectCoroutine(fe.a_2 continuation, EditorV2ViewModel viewModel, EditorMusicEffect effect) {
        super(2, continuation);
        this.owner = viewModel;
        this.effect = effect;
    }

    @Override
    public final fe.a_2 i(fe.a_2 continuation, Object obj) {
        // Each run gets a fresh instance holding its own scope in value.
        MusicEffectCoroutine coroutine = new MusicEffectCoroutine(continuation, owner, effect);
        coroutine.value = obj;
        return coroutine;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Hf.z_2 scope = (Hf.z_2) obj;
        return ((MusicEffectCoroutine) i((fe.a_2) obj2, scope)).k(Unit.INSTANCE);
    }

    @Override
    public final Object k(Object obj) {
        ge.a_2 coroutineSingletons = ge.a_2.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        Hf.z_2 scope = (Hf.z_2) this.value;
        // Only the music effect is set in the snapshot; the other slots are passed null.
        EditorSnapshot state = new EditorSnapshot(null, effect, null, null, null, null, null, null, null, null, null, 65533);
        EditorV2ViewModel viewModel = this.owner;
        // Kinds 4 and 5 are used as undo and redo; swapping them inverts the history step.
        StateHandler undoAction = new StateHandler(viewModel, 4);
        StateHandler redoAction = new StateHandler(viewModel, 5);
        // Never suspends: the action is pushed and Unit returned in one pass.
        viewModel.pushAction(new UndoRedoAction(state, undoAction, redoAction));
        return Unit.INSTANCE;
    }
}
