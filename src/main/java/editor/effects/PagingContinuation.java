/*
 * Continuation for VideoEffectsManager.setUndoRedoSnapshot with slots for a manager, a snapshot,
 * an iterable, an iterator and a boolean. Resuming saves the result, sets label's sign bit and
 * calls setUndoRedoSnapshot with null, false and this object.
 */
package editor.effects;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;

public final class PagingContinuation extends ContinuationImpl {
    public VideoEffectsManager L$0;
    public EditorSnapshot L$1;
    public Iterable L$2;
    public Iterator L$3;
    public boolean Z$0;
    public int label;
    public Object result;
    public final VideoEffectsManager this$0;

    public PagingContinuation(VideoEffectsManager videoEffectsManager, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = videoEffectsManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.setUndoRedoSnapshot(null, false, this);
    }
}
