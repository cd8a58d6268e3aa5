/*
 * Saved call state for EffectsFlowCollector.handleAction, keeping a collector, a Success value,
 * the last result and a label across a suspension.
 */
package app.editor3;

import app.prirenix.Success;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class ProcessContinuation extends ContinuationImpl {
    public int label;
    public EffectsFlowCollector source;
    public Success target;
    public Object result;

    public final EffectsFlowCollector owner;

    public ProcessContinuation(EffectsFlowCollector effectsFlowCollector, Continuation continuation) {
        super(continuation);
        this.owner = effectsFlowCollector;
    }

    /**
     * Stores the resumed value, sets the top bit of label and calls handleAction on owner again,
     * with null as the first argument.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.handleAction(null, this);
    }
}
