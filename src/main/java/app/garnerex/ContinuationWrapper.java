/*
 * Frame that carries a suspending transform across suspensions. When the coroutine machinery
 * resumes it, it records the result and calls the transform's execute again with null and itself,
 * so the transform continues from the state saved in this frame.
 */
package app.garnerex;

import app.editor.state.SuspendingTransform;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationWrapper extends ContinuationImpl {
    public Object result;
    public int flags;
    public final SuspendingTransform owner;

    public ContinuationWrapper(SuspendingTransform owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // mark this frame as resumed before re-entering the owner
        this.flags |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
