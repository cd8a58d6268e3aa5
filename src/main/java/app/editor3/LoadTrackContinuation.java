package app.editor3;

import java.util.ArrayList;
import suspendable.SuspendFrame;

public final class LoadTrackContinuation extends SuspendFrame {
    public ArrayList items;
    public Object result;
    public int label;
    public final EditorViewModel2 owner;

    public LoadTrackContinuation(EditorViewModel2 editorViewModel2, SuspendFrame continuation) {
        super(continuation);
        this.owner = editorViewModel2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting label's sign bit marks a resume, so applySelectionState continues from the saved
        // step instead of restarting.
        this.label |= Integer.MIN_VALUE;
        return EditorViewModel2.applySelectionState(this.owner, null, null, this);
    }
}
