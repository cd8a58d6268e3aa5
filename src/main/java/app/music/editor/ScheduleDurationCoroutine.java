/*
 * Coroutine body that starts the view model's voice recorder for the time left between the start
 * position and the end of the video, with a ScheduledAction bound to the same view model. create
 * keeps the launching scope in a field. The body does not suspend and returns Unit.
 */
package app.music.editor;

import actions.ScheduledAction;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScheduleDurationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object scope;
    public final MusicEditorViewModel presenter;

    public ScheduleDurationCoroutine(MusicEditorViewModel musicEditorViewModel, Continuation continuation) {
        super(2, continuation);
        this.presenter = musicEditorViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ScheduleDurationCoroutine coroutine = new ScheduleDurationCoroutine(this.presenter, continuation);
        // The scope field is filled on each new instance, because invokeSuspend reads it from
        // here.
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The casts require a CoroutineScope and a Continuation, or they throw ClassCastException.
        return ((ScheduleDurationCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        MusicEditorViewModel musicEditorViewModel = this.presenter;
        // The length is getVideoDuration minus getStartPosition. For example, a duration of 10000
        // and a start of 2500 give 7500. No check is made here, so a start past the duration
        // yields a negative value.
        musicEditorViewModel.getVoiceRecorder().start(musicEditorViewModel.getVideoDuration() - musicEditorViewModel.getStartPosition(), new ScheduledAction(4, musicEditorViewModel));
        return Unit.INSTANCE;
    }
}
