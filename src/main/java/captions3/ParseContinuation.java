/*
 * Keeps the resume point, resumed value and a saved String for a suspended
 * CaptionsProcessor2.extractAudioFromVideo call. invokeSuspend records the value, sets the top bit
 * of label and calls that method again with only itself non-null.
 */
package captions3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ParseContinuation extends ContinuationImpl {

    public int label;

    public Object result;

    public final CaptionsProcessor2 owner;

    public String videoFiles;

    public ParseContinuation(CaptionsProcessor2 owner, ContinuationImpl _completion) {
        super(_completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Flag the call as a resumption of the suspended method.
        label |= Integer.MIN_VALUE;
        Object obj = owner.extractAudioFromVideo(null, this);
        return obj;
    }
}
