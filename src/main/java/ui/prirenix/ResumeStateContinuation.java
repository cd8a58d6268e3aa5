/*
 * Continuation for updateUiState: resuming it stores the value, sets the top bit of resultState,
 * and calls updateUiState again with null and itself.
 */
package ui.prirenix;

import adjust.PrireNixState;

public final class ResumeStateContinuation extends he.c_2 {
    public int resultState;
    public PrireNixViewModel owner;
    public PrireNixState client;
    public Object result;
    public final PrireNixViewModel viewModel;

    public ResumeStateContinuation(PrireNixViewModel prireNixViewModel, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.viewModel = prireNixViewModel;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        this.resultState |= Integer.MIN_VALUE;
        return this.viewModel.updateUiState(null, this);
    }
}
