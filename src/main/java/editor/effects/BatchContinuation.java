/*
 * Continuation for VideoEffectsManager.prepareHeavyEffects with slots for a manager, an iterable,
 * an iterator and a long. On resume it stores the result, sets label's sign bit and re-enters
 * prepareHeavyEffects with null for both other arguments.
 */
package editor.effects;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;

public final class BatchContinuation extends ContinuationImpl {
    public VideoEffectsManager L$0;
    public Iterable L$1;
    public Iterator L$2;
    public long J$0;
    public int label;
    public Object result;
    public final VideoEffectsManager this$0;

    public BatchContinuation(VideoEffectsManager videoEffectsManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = videoEffectsManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.prepareHeavyEffects(null, null, this);
    }
}
