/*
 * Saved call state for EditorViewModel.applySelectionState, keeping a list of items, the last
 * result and a label.
 */
package app.editor3;

import java.util.ArrayList;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadTrackContinuation extends ContinuationImpl {
    public ArrayList items;
    public Object result;
    public int label;
    public final EditorViewModel owner;

    public LoadTrackContinuation(EditorViewModel editorViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.owner = editorViewModel;
    }

    /**
     * On resume, stores the value, sets the top bit of label and re-enters applySelectionState
     * with both of its other arguments null.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return EditorViewModel.applySelectionState(this.owner, null, null, this);
    }
}
