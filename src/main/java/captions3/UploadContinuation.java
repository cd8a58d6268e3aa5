/*
 * Stores the resume point and resumed value of a suspended CaptionsLoader.uploadV1 call.
 * invokeSuspend records the value, sets the top bit of label and calls uploadV1 with three null
 * arguments and itself.
 */
package captions3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UploadContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    public final CaptionsLoader owner;

    public UploadContinuation(CaptionsLoader owner, ContinuationImpl _completion) {
        super(_completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Flag the call as a resumption of the suspended method.
        label |= Integer.MIN_VALUE;
        Object obj = owner.uploadV1(null, null, null, this);
        return obj;
    }
}
