/*
 * Combine step for the photo editor's tool list. It takes the current items, a keep-unselected
 * flag and the selected list, and returns a new list of ListUiData copies. In each copy two flags
 * are recomputed: one from the view model's slider categories and one from membership in the
 * selected list. The view model passed at construction supplies the slider categories. The step
 * never suspends.
 */
package app.photoeditor;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import suspendlambdas.SuspendBlock;
import kotlin.jvm.functions.Function4;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import app.di.ListUiData;
import app.di.PhotoEditorActionEffect;

public final class SelectedTracksMapper extends SuspendBlock implements Function4 {
    /**
     * tracks, keepUnselected and selectedTracks are filled in only on the fresh instance that
     * invoke creates, never on the instance held by the combine.
     */
    public List tracks;
    public boolean keepUnselected;
    public List selectedTracks;
    public final PhotoEditorViewModel viewModel;

    public SelectedTracksMapper(PhotoEditorViewModel photoeditorviewmodel, Continuation continuation) {
        super(4, continuation);
        this.viewModel = photoeditorviewmodel;
    }

    /** The combine step for one set of values: a fresh body that resumes [continuation] when it ends. */
    @Override
    public Object invoke(Object tracks, Object keepUnselected, Object selectedTracks, Object continuation) {
        SelectedTracksMapper step = new SelectedTracksMapper(viewModel, (Continuation) continuation);
        step.tracks = (List) tracks;
        // Unboxing the flag throws NullPointerException if null is passed.
        step.keepUnselected = (Boolean) keepUnselected;
        step.selectedTracks = (List) selectedTracks;
        return step.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation create(Continuation continuation, Object obj) {
        return new SelectedTracksMapper(viewModel, continuation);
    }

    @Override
    public Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(result);
        Iterable tracks = this.tracks;
        boolean keepUnselected = this.keepUnselected;
        List selectedTracks = this.selectedTracks;
        boolean selected;
        ListUiData listUiData;
        ArrayList mapped;
        // The capacity is the input's size when it is a collection, otherwise 10.
        mapped = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(tracks, 10));
        for (Object item : tracks) {
            listUiData = (ListUiData) item;
            PhotoEditorActionEffect tool = (PhotoEditorActionEffect) listUiData.getData();
            // The second copy argument is true when the tool's effect type is a slider category or
            // keepUnselected is set. For example, a non-slider tool gives false when
            // keepUnselected is false and true when it is true. The third argument is true when
            // the item's data is in selectedTracks, and the effect-applied value is carried over
            // unchanged.
            if (!this.viewModel.getSliderCategories().contains(tool.getEffectType()) && !keepUnselected) {
                selected = false;
                mapped.add(listUiData.copy(listUiData.getData(), selected, selectedTracks.contains(listUiData.getData()), listUiData.getEffectApplied()));
            } else {
                selected = true;
                mapped.add(listUiData.copy(listUiData.getData(), selected, selectedTracks.contains(listUiData.getData()), listUiData.getEffectApplied()));
            }
        }
        // The list is returned directly as the result. An empty input gives an empty list.
        return mapped;
    }
}
