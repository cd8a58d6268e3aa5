/*
 * Flow collector that pushes each emitted thumbnail set into the fragment's views. Mode 0 expects
 * a Map and feeds timelineView. Any other mode expects a List and feeds trimmerView.
 */
package app.trimmer;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

public final class ThumbsCollector implements FlowCollector {
    public final int mode;
    public final VideoTrimmerFragment owner;

    public ThumbsCollector(VideoTrimmerFragment videoTrimmerFragment, int mode) {
        this.mode = mode;
        this.owner = videoTrimmerFragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // emit never suspends; it returns Unit after setting the thumbs. A value of the wrong type
        // throws ClassCastException at the cast.
        if (this.mode != 0) {
            List list = (List) value;
            this.owner.getBinding().trimmerView.setThumbs(list);
        } else {
            Map map = (Map) value;
            this.owner.getBinding().timelineView.setThumbs(map);
        }
        return Unit.INSTANCE;
    }
}
