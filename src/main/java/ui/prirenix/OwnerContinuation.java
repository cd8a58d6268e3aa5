/*
 * Continuation that, when resumed, stores the value and calls the owner's emit again with null and
 * itself.
 */
package ui.prirenix;

import kotlinx.coroutines.flow.FlowCollector;

public final class OwnerContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int resultState;
    public final FlowCollector owner;

    public OwnerContinuation(FlowCollector owner, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of resultState before re-entering emit, keeping the other bits.
        this.resultState |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
