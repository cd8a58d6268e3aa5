/*
 * Saved call state for EditorViewModel.updateTrackStates, holding a track state, two collections,
 * an iterator and an audio item across a suspension.
 */
package app.editor3;

import ui.prirenix.PrireNixTrackState;
import app.audio.AudioItem;
import java.util.Collection;
import java.util.Iterator;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadEffectsContinuation extends ContinuationImpl {
    public PrireNixTrackState source;
    public Collection collection;
    public Object result;
    public int label;
    public EditorViewModel owner;
    public AudioItem tracker;
    public Collection effects;
    public Iterator iterator;

    /**
     * owner2 is fixed at construction and is the view model passed on re-entry. The mutable owner
     * field is separate and is not read here.
     */
    public final EditorViewModel owner2;

    public LoadEffectsContinuation(EditorViewModel editorViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.owner2 = editorViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return EditorViewModel.updateTrackStates(owner2, null, this);
    }
}
