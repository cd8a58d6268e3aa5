package app.musicui;

import Hf.z_2;

import com.fenriro.sdk.veui.ui.widget.music.SoundWaveView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/*
 * SoundWaveInvalidator - coroutine body that redraws the SoundWaveView when it runs
 */
public final class SoundWaveInvalidator extends he.i_2 implements Function2 {
    public final SoundWaveView soundWaveView;

    public SoundWaveInvalidator(SoundWaveView soundWaveView, fe.a_2 continuation) {
        super(2, continuation);
        this.soundWaveView = soundWaveView;
    }

    @Override
    public final fe.a_2 i(fe.a_2 continuation, Object obj) {
        // Builds a fresh instance with the same view, bound to the given continuation.
        return new SoundWaveInvalidator(soundWaveView, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument is the continuation; a fresh copy is made and its body runs at once.
        return ((SoundWaveInvalidator) i((fe.a_2) obj2, (z_2) obj)).k(Unit.INSTANCE);
    }

    @Override
    public final Object k(Object obj) {
        ge.a_2 coroutineSingletons = ge.a_2.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        // The body never suspends: it redraws and returns Unit. invalidate must be called on the
        // UI thread.
        soundWaveView.invalidate();
        return Unit.INSTANCE;
    }
}
