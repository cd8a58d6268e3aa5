/*
 * Saved call state for EffectsFlowCollector.updateEffects, holding a flow, the last result and a
 * label across a suspension.
 */
package app.editor3;

import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class ContinuationResult extends ContinuationImpl {
    public Flow track;
    public Object result;
    public int label;

    public final EffectsFlowCollector owner;

    public ContinuationResult(EffectsFlowCollector effectsFlowCollector, Continuation continuation) {
        super(continuation);
        this.owner = effectsFlowCollector;
    }

    /**
     * Stores the resumed value, sets the top bit of label and calls updateEffects again with null,
     * so the call sees only the state kept on this object.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.updateEffects(null, this);
    }
}
