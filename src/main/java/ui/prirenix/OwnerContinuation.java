package ui.prirenix;

public final class OwnerContinuation extends he.c_2 {
    public Object result;
    public int resultState;
    public final Kf.B_2 owner;

    public OwnerContinuation(Kf.B_2 owner, fe.a_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        // Sets the sign bit so owner.h is re-entered as a resumption with this object and its
        // stored result.
        this.resultState |= Integer.MIN_VALUE;
        return this.owner.h(null, this);
    }
}
