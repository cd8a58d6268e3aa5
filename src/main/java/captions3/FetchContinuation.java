/*
 * Holds the resume point, resumed value and a saved long for a suspended
 * CaptionsLoader.transcribeV1 call. invokeSuspend stores the value, sets the top bit of label and
 * calls transcribeV1 again with a null argument.
 */
package captions3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    public final CaptionsLoader owner;

    public long timestamp;

    public FetchContinuation(CaptionsLoader owner, ContinuationImpl _completion) {
        super(_completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Flag the call as a resumption of the suspended method.
        label |= Integer.MIN_VALUE;
        return owner.transcribeV1(null, this);
    }
}
