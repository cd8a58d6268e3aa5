package app.editor3;

import app.prirenix.Success;
import suspendable.SuspendFrame;
import suspension.Completion;

public final class ProcessContinuation extends SuspendFrame {
    public int label;
    public EffectsFlowCollector source;
    public Success target;
    public Object result;

    public final EffectsFlowCollector owner;

    public ProcessContinuation(EffectsFlowCollector effectsFlowCollector, Completion continuation) {
        super(continuation);
        this.owner = effectsFlowCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit in label tells handleAction this is a resume of this frame, not a fresh
        // call.
        this.label |= Integer.MIN_VALUE;
        return owner.handleAction(null, this);
    }
}
