/*
 * Holds the suspended state of a coroutine call to EffectUtils.resolveTrack. Resuming through
 * invokeSuspend stores the delivered value, sets the top bit of state and calls resolveTrack
 * again, passing null for every argument except this continuation.
 */
package app.audio.browser2;

import app.garnerex.AudioPreparationCallback;
import kotlin.coroutines.Continuation;
import app.util3.EffectUtils;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import audio.track.AudioSource;

public final class PlayerContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public String tag;
    public AudioPreparationCallback first;
    public AudioSource handler;
    public AudioPreparationCallback second;

    public PlayerContinuation(Continuation cont) {
        super(cont);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        state |= Integer.MIN_VALUE;
        return EffectUtils.resolveTrack(null, null, null, null, this);
    }
}
