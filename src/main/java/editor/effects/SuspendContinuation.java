/*
 * Continuation for VideoEffectsManager.addAudioTrack with an Object slot and an ArrayList slot; on
 * resume it stores the result, sets label's sign bit and calls addAudioTrack again with null, 0,
 * 0L, false and itself.
 */
package editor.effects;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.ArrayList;

public final class SuspendContinuation extends ContinuationImpl {
    public int label;
    public Object L$0;
    public ArrayList L$1;
    public Object result;
    public final VideoEffectsManager this$0;

    public SuspendContinuation(VideoEffectsManager videoEffectsManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = videoEffectsManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.addAudioTrack(null, 0, 0L, false, this);
    }
}
