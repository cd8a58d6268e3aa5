/*
 * Keeps the resume state of a suspended CaptionsProcessor2.loadCaptions call. invokeSuspend
 * records the resumed value, sets the top bit of label and calls loadCaptions through the final
 * processor field, passing null plus itself.
 */
package captions3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SubmitContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    public CaptionsProcessor2 owner;

    public final CaptionsProcessor2 processor;

    public SubmitContinuation(CaptionsProcessor2 completion, ContinuationImpl _completion) {
        super(_completion);
        this.processor = completion;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Flag the call as a resumption of the suspended method.
        label |= Integer.MIN_VALUE;
        return processor.loadCaptions(null, this);
    }
}
