/*
 * Defers view setup until a layout pass has given views their size, dispatching on kind to one of
 * thirteen actions on timeline, thumbnail, trimmer, camera and text-effect views. What target and
 * payload hold depends on kind, and each branch casts them, so a mismatched pair throws
 * ClassCastException when the layout change fires. Every branch except kind 1 unregisters itself
 * first, so it runs once on the first layout after being added; kind 1 stays registered and
 * rechecks visibility on each layout.
 */
package ui.prirenix;

import android.util.Range;
import android.util.SparseArray;
import android.view.View;

import app.camera.databinding.FragmentCameraBinding;
import app.camera.ui.VideoRecordingMode;
import app.camera.ui2.TimeLineMode;
import databinding.ViewEditorOverlayBinding;
import app.databinding.TrackCutBinding;
import app.di.TextEffectData;
import app.editor3.AdjustTrackData;
import androidx.core.view.ViewGroupKt;
import app.view.SequenceOps;
import com.fenriro.sdk.ve.thumbs.ResultVideoThumbsMeta;
import app.timeline2.TimelinePointersView;
import com.fenriro.sdk.ve.thumbs.SingleVideoRangeThumbsMeta;
import app.videoeditor.TimeScaleListener;
import app.widget.VisibilityCallback;
import gallery.SortComparator;

import com.fenriro.sdk.cameraui.ui.widget.TimeLineRecorderView;
import com.fenriro.sdk.core.ui.widget.TrackCutView;
import com.fenriro.sdk.pe.editor.TextEffectView;
import com.fenriro.sdk.veui.ui.editor.v2.TimelineVideoContainerV2View;
import com.fenriro.sdk.veui.ui.widget.ThumbnailsView;
import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerView;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public LayoutChangeHandler(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Shortcut for kind 1: the view becomes target and the callback payload, the reverse of the
     * argument order.
     */
    public LayoutChangeHandler(VisibilityCallback visibilityCallback, View view) {
        this.kind = 1;
        this.payload = visibilityCallback;
        this.target = view;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0:
                // Scrolls the track cut view to the adjust track's start position once it has a
                // size; unregistering keeps later layouts from scrolling again.
                view.removeOnLayoutChangeListener(this);
                ((TrackCutView) ((TrackCutBinding) this.target).trackCut).scrollToPosition(((AdjustTrackState) this.payload).getTrack().getStartPosition());
                return;
            case 1: {
                View targetView = (View) this.target;
                // Visibility 0 is View.VISIBLE; the callback fires on every layout while the view
                // stays visible, so it may run many times.
                if (targetView.getVisibility() == 0) {
                    ((VisibilityCallback) this.payload).onVisible(targetView);
                }
                return;
            }
            case 2: {
                view.removeOnLayoutChangeListener(this);
                TimelineVideoContainerV2View container = (TimelineVideoContainerV2View) this.target;
                // Pixels per millisecond: viewport width over the duration converted from
                // microseconds, e.g. 1000 px over 20,000,000 µs gives 1000 / 20000 = 0.05.
                double scale = (double) container.getViewportWidth() / (((ResultVideoThumbsMeta) this.payload).getDurationScreenScaleMicroSec() / 1000L);
                double previousScale = container.getBaseScale();
                container.setBaseScale(scale);
                // A previous base scale of 0 means no earlier layout, so the new scale is used as
                // is; otherwise the user's zoom is kept proportionally, e.g. base 0.05 to 0.1
                // turns 0.2 into 0.4.
                if (previousScale == 0.0) {
                    container.setPixelsPerUnit(scale);
                } else {
                    container.setPixelsPerUnit(scale / previousScale * container.getPixelsPerUnit());
                }
                // The result becomes the initial value, the adjusted flag is cleared, and the
                // listener sees the final value before relayout.
                container.setInitialPixelsPerUnit(container.getPixelsPerUnit());
                container.setScaleAdjusted(false);
                TimeScaleListener actionCallback = container.getActionCallback();
                if (actionCallback != null) {
                    double currentScale = container.getPixelsPerUnit();
                    ((TimeScaleListener) actionCallback).onTimeValueCalculated(currentScale);
                }
                container.relayoutViews();
                return;
            }
            case 3: {
                view.removeOnLayoutChangeListener(this);
                View pointers = (TimelinePointersView) this.target;
                TimelineVideoContainerV2View container = (TimelineVideoContainerV2View) this.payload;
                // Centres the pointers vertically over the track: height 300 and track height 100
                // give y = 100.
                pointers.setY(((float) container.getHeight() - container.getTrackHeight()) / 2);
                return;
            }
            case 4:
                view.removeOnLayoutChangeListener(this);
                ((FragmentCameraBinding) this.target).cameraOverlayView.setRecordMode((VideoRecordingMode) this.payload);
                return;
            case 5: {
                view.removeOnLayoutChangeListener(this);
                TimeLineRecorderView recorderView = (TimeLineRecorderView) this.target;
                // Entries laid out under an earlier mode are rescaled before the new mode is
                // stored; with no mode yet or no children there is nothing to rescale.
                if (recorderView.timeLineMode != null && recorderView.getChildCount() > 0) {
                    TimeLineRecorderView.rescaleEntries(recorderView);
                }
                recorderView.timeLineMode = (TimeLineMode) this.payload;
                // Cap from milliseconds per pixel; a minimum width above it is replaced by half
                // the cap after int truncation, e.g. 0.05 gives a cap of 50, so a minimum of 80
                // becomes 25.
                double maxWidth = recorderView.getMsPerPixel() * 1000;
                int currentX = recorderView.getMinEntryWidth();
                recorderView.setEntryWidth(currentX > maxWidth ? (int) maxWidth / 2 : currentX);
                return;
            }
            // Same one-shot scroll as kind 0, taking the start position straight from the
            // AdjustTrackData.
            case 6:
                view.removeOnLayoutChangeListener(this);
                ((ViewEditorOverlayBinding) this.target).autoCutTrackCutView.scrollToPosition(((AdjustTrackData) this.payload).startPosition);
                return;
            case 7: {
                view.removeOnLayoutChangeListener(this);
                ThumbnailsView thumbnailsView = (ThumbnailsView) this.target;
                // Stores the payload list reference itself, then invalidates so the new thumbnails
                // are drawn.
                thumbnailsView.thumbs = (List) this.payload;
                thumbnailsView.invalidate();
                return;
            }
            case 8: {
                view.removeOnLayoutChangeListener(this);
                ThumbnailsView thumbnailsView = (ThumbnailsView) this.target;
                SparseArray sparseArray = thumbnailsView.thumbOscale;
                // Cleared so keys from an earlier meta do not linger; keys are each range's
                // cumulative last-thumb index, so ranges of 3 and 5 thumbs give keys 2 and 7.
                sparseArray.clear();
                int thumbsCount = 0;
                for (SingleVideoRangeThumbsMeta rangeMeta : (ArrayList<SingleVideoRangeThumbsMeta>) ((ResultVideoThumbsMeta) this.payload).getVideoRangesThumbsMeta()) {
                    thumbsCount += rangeMeta.getThumbsCount();
                    sparseArray.put(thumbsCount - 1, rangeMeta.getLastThumbRemainderPart());
                }
                thumbnailsView.invalidate();
                return;
            }
            case 9: {
                view.removeOnLayoutChangeListener(this);
                MediaTrimmerView trimmerView = (MediaTrimmerView) this.target;
                Range range = (Range) this.payload;
                // Bounds are fractions of the total width: lower 0.25 with width 400 puts trim
                // start at 100; both ends are set before one notification and redraw.
                trimmerView.setTrimStart(((Number) range.getLower()).floatValue() * trimmerView.getTotalWidth());
                trimmerView.setTrimEnd(((Number) range.getUpper()).floatValue() * trimmerView.getTotalWidth());
                trimmerView.notifyRangeChanged(false);
                trimmerView.invalidate();
                return;
            }
            case 10: {
                view.removeOnLayoutChangeListener(this);
                TimelineVideoContainerView container = (TimelineVideoContainerView) this.target;
                double scale = (double) container.getViewportWidth() / (((ResultVideoThumbsMeta) this.payload).getDurationScreenScaleMicroSec() / 1000L);
                // Same rescale as kind 2 on the older container: its previous scale plays the
                // base-scale role, and the result becomes the new base scale.
                double previousScale = container.getPreviousScale();
                container.setPreviousScale(scale);
                if (previousScale == 0.0) {
                    container.setScale(scale);
                } else {
                    container.setScale(scale / previousScale * container.getScale());
                }
                container.setBaseScale(container.getScale());
                container.setImageScaleEnabled(false);
                TimeScaleListener actionCallback = container.getActionCallback();
                if (actionCallback != null) {
                    double currentScale = container.getScale();
                    ((TimeScaleListener) actionCallback).onTimeValueCalculated(currentScale);
                }
                container.refreshElevations();
                return;
            }
            case 11: {
                view.removeOnLayoutChangeListener(this);
                View pointers = (TimelinePointersView) this.target;
                TimelineVideoContainerView container = (TimelineVideoContainerView) this.payload;
                // As kind 3, but centred using the thumbnail strip's height.
                pointers.setY(((float) container.getHeight() - container.getThumbHeight()) / 2);
                return;
            }
            default: {
                view.removeOnLayoutChangeListener(this);
                TextEffectView textEffectView = (TextEffectView) this.target;
                Set set = (Set) this.payload;
                // The view keeps the set produced by toSet, while the loop below walks the payload
                // set.
                textEffectView.effects = CollectionsKt.toSet(set);
                // Without a screen viewport only the set is stored; with one, stale children are
                // removed, each effect is applied, and the children are re-sorted with
                // SortComparator(25).
                if (textEffectView.getScreenViewport() != null) {
                    textEffectView.removeStaleViews(textEffectView, ViewGroupKt.getChildren(textEffectView), set);
                    Iterator iterator = set.iterator();
                    while (iterator.hasNext()) {
                        textEffectView.setTextEffect((TextEffectData) iterator.next());
                    }
                    SequenceOps.sortWith(ViewGroupKt.getChildren(textEffectView), new SortComparator(25));
                }
                return;
            }
        }
    }
}
