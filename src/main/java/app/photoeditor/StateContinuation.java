/*
 * Continuation for the view model's emitSelectedCategories. It stores the resume result and flags
 * the state so that the suspended method can pick up where it stopped.
 */
package app.photoeditor;

import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateContinuation extends ContinuationImpl {
    /**
     * viewModel and iterator are not written here; they are slots the suspending method can use.
     */
    public PhotoEditorViewModel viewModel;
    public Iterator iterator;
    public int label;
    public Object result;
    public final PhotoEditorViewModel owner;

    public StateContinuation(PhotoEditorViewModel photoeditorviewmodel, ContinuationImpl continuation) {
        super(continuation);
        this.owner = photoeditorviewmodel;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // sign bit flags a resumed call
        this.label |= 0x80000000;
        // Control returns to emitSelectedCategories with this same object, so that method reads
        // label and result to resume.
        return PhotoEditorViewModel.emitSelectedCategories(this.owner, this);
    }
}
