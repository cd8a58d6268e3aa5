package ui.prirenix;

public final class OwnerContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int resultState;
    public final Kf.B_2 owner;

    public OwnerContinuation(Kf.B_2 owner, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit so owner.h is re-entered as a resumption with this object and its
        // stored result.
        this.resultState |= Integer.MIN_VALUE;
        return this.owner.h(null, this);
    }
}
