/*
 * Holds the suspended state of a coroutine call to EffectUtils.resolveTrackWithTitle. Resuming
 * through invokeSuspend stores the delivered value, sets the top bit of state and calls it again,
 * passing null for every argument except this continuation.
 */
package app.audio.browser2;

import app.garnerex.ViewModelCallback;
import kotlin.coroutines.Continuation;
import app.util3.EffectUtils;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import audio.track.DurationTrackData;

public final class SessionContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public String tag;
    public String title;
    public ViewModelCallback first;
    public DurationTrackData handler;
    public ViewModelCallback second;

    public SessionContinuation(Continuation cont) {
        super(cont);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        state |= Integer.MIN_VALUE;
        return EffectUtils.resolveTrackWithTitle(null, null, null, null, null, this);
    }
}
