/*
 * Stores the resume state of a suspended CaptionsLoader.uploadV2 call, with videoFiles kept as a
 * plain Object and file as a CaptionsApi2. invokeSuspend records the value, flags label and calls
 * uploadV2 with three null arguments.
 */
package captions3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProcessContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    public final CaptionsLoader owner;

    public Object videoFiles;

    public CaptionsApi2 file;

    public ProcessContinuation(CaptionsLoader owner, ContinuationImpl _completion) {
        super(_completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Flag the call as a resumption of the suspended method.
        label |= Integer.MIN_VALUE;
        Object obj = owner.uploadV2(null, null, null, this);
        return obj;
    }
}
