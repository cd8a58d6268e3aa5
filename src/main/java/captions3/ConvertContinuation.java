/*
 * Keeps the resume state of a suspended CaptionsProcessor2.prepareAudio call. invokeSuspend saves
 * the resumed value into result, sets the top bit of label and calls prepareAudio again with both
 * ordinary arguments null.
 */
package captions3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConvertContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    /**
     * Final receiver used on resumption; owner and instance below are separate, reassignable
     * slots.
     */
    public final CaptionsProcessor2 processor;

    public CaptionsProcessor2 owner;

    public CaptionsProcessor2 instance;

    public long inputState;

    public ConvertContinuation(CaptionsProcessor2 completion, ContinuationImpl _completion) {
        super(_completion);
        this.processor = completion;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Flag the call as a resumption of the suspended method.
        label |= Integer.MIN_VALUE;
        return processor.prepareAudio(null, null, this);
    }
}
