/*
 * Coroutine body that passes one captured effect to the view model's updateEffect and ends. invoke
 * creates a fresh copy through create and runs it immediately. Nothing suspends, so each run
 * completes inside invokeSuspend and returns Unit.
 */
package app.music.editor;

import kotlinx.coroutines.CoroutineScope;
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SelectMusicEffectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final EditorMusicEffect effect;
    public final MusicEditorViewModel presenter;

    public SelectMusicEffectCoroutine(MusicEditorViewModel musicEditorViewModel, EditorMusicEffect editorMusicEffect, Continuation continuation) {
        super(2, continuation);
        this.presenter = musicEditorViewModel;
        this.effect = editorMusicEffect;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Every start receives its own instance holding the same view model and effect, so no
        // run's state carries into another.
        return new SelectMusicEffectCoroutine(this.presenter, this.effect, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unless the arguments are a CoroutineScope and a Continuation, the casts throw
        // ClassCastException before updateEffect is reached.
        return ((SelectMusicEffectCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        MusicEditorViewModel musicEditorViewModel = this.presenter;
        musicEditorViewModel.updateEffect(this.effect);
        return Unit.INSTANCE;
    }
}
