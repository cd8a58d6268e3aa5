/*
 * Saved call state for EditorViewModel.addMaskEffect, keeping a view model, a text effect, the
 * last result and a label between suspension and resume.
 */
package app.editor3;

import app.editor.session.SerializableTextEffect;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InitContinuation extends ContinuationImpl {
    public int label;
    public EditorViewModel host;

    public SerializableTextEffect object;

    public Object result;

    public final EditorViewModel owner;

    public InitContinuation(EditorViewModel editorViewModel2, ContinuationImpl continuation) {
        super(continuation);
        this.owner = editorViewModel2;
    }

    /**
     * Records the resumed value, sets the top bit of label and re-enters addMaskEffect for owner,
     * with null in place of the first argument.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return EditorViewModel.addMaskEffect(owner, null, this);
    }
}
