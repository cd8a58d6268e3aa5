/*
 * Coroutine body that removes one effect from the view model. It publishes the effect list without
 * that effect, drops the effect from effectStore, and then calls applyEqualizer with it. No step
 * suspends, so a run finishes inside invokeSuspend and returns Unit.
 */
package app.music.editor;

import kotlinx.coroutines.CoroutineScope;
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

public final class DeleteMusicEffectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final EditorMusicEffect effect;
    public final MusicEditorViewModel presenter;

    public DeleteMusicEffectCoroutine(MusicEditorViewModel musicEditorViewModel, EditorMusicEffect editorMusicEffect, Continuation continuation) {
        super(2, continuation);
        this.presenter = musicEditorViewModel;
        this.effect = editorMusicEffect;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start builds a new instance with the same view model and effect. invoke needs a
        // CoroutineScope and a Continuation, or its casts throw.
        return new DeleteMusicEffectCoroutine(this.presenter, this.effect, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeleteMusicEffectCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        MusicEditorViewModel musicEditorViewModel = this.presenter;
        // CollectionsKt.minus returns a new list that lacks only the first element equal to the
        // effect. For example, [a, b, a] minus a gives [b, a]. If the effect is absent, the
        // published list has the same contents. false is passed as updateEffects' second argument.
        musicEditorViewModel.updateEffects(CollectionsKt.minus(musicEditorViewModel.getEffects(), this.effect), false);
        // The store is cleared after the list update, and the equalizer is applied only once both
        // hold the same state.
        musicEditorViewModel.effectStore.remove(this.effect);
        musicEditorViewModel.applyEqualizer(this.effect);
        return Unit.INSTANCE;
    }
}
