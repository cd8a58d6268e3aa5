package captions3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saves stopProgressAnimation's state while suspended; invokeSuspend records the resumed value and
 * re-enters that method with this object.
 */
public final class TranscribeRetryContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    public CaptionsProcessor owner;

    public final CaptionsProcessor processor;

    public TranscribeRetryContinuation(CaptionsProcessor completion, ContinuationImpl _completion) {
        super(_completion);
        this.processor = completion;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Flag the call as a resumption of the suspended method.
        label |= Integer.MIN_VALUE;
        return processor.stopProgressAnimation(this);
    }
}
