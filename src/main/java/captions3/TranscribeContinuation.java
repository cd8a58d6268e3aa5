/*
 * Keeps the resume state of a suspended CaptionsProcessor.stopProcessing call. invokeSuspend
 * records the value, sets the top bit of label and calls stopProcessing through the final
 * stateMachine field, with this continuation as its only argument.
 */
package captions3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TranscribeContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    public CaptionsProcessor owner;

    public final CaptionsProcessor stateMachine;

    public TranscribeContinuation(CaptionsProcessor completion, ContinuationImpl _completion) {
        super(_completion);
        this.stateMachine = completion;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Flag the call as a resumption of the suspended method.
        label |= Integer.MIN_VALUE;
        return stateMachine.stopProcessing(this);
    }
}
