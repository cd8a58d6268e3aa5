package app.editor3;

import ui.prirenix.PrireNixTrackState;
import audio.AudioItem;
import java.util.Collection;
import java.util.Iterator;
import suspendable.SuspendFrame;

/**
 * Frame that keeps updateTrackStates' working values, such as the iterator and collections,
 * between resumes.
 */
public final class LoadEffectsContinuation extends SuspendFrame {
    public PrireNixTrackState source;
    public Collection collection;
    public Object result;
    public int label;
    public EditorViewModel2 owner;
    public AudioItem tracker;
    public Collection effects;
    public Iterator iterator;

    public final EditorViewModel2 owner2;

    public LoadEffectsContinuation(EditorViewModel2 editorViewModel2, SuspendFrame continuation) {
        super(continuation);
        this.owner2 = editorViewModel2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit in label signals a resume. updateTrackStates then gets this frame in place
        // of its null argument.
        this.label |= Integer.MIN_VALUE;
        return EditorViewModel2.updateTrackStates(owner2, null, this);
    }
}
