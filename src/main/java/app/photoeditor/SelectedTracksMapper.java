package app.photoeditor;

import java.util.ArrayList;
import java.util.List;

import continuation.Continuation;
import coroutines.SuspendLambda;
import functions.CombineFunction;
import intrinsics.CoroutineSingletons;
import app.di.ListUiData;
import app.di.PhotoEditorActionEffect;

/**
 * Combine step for the photo editor track list. Arity 4 is three combined values plus the
 * continuation, and the fields are set before invokeSuspend runs.
 */
public final class SelectedTracksMapper extends SuspendLambda implements CombineFunction {
    public List tracks;
    public boolean keepUnselected;
    public List selectedTracks;
    public final PhotoEditorViewModel viewModel;

    public SelectedTracksMapper(PhotoEditorViewModel photoeditorviewmodel, Continuation continuation) {
        super(4, continuation);
        this.viewModel = photoeditorviewmodel;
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
        mapped = new ArrayList(kotlin.collections.t_2.n(tracks, 10));
        for (Object item : tracks) {
            listUiData = (ListUiData) item;
            PhotoEditorActionEffect tool = (PhotoEditorActionEffect) listUiData.data;
            // The second argument is true for slider categories, or for every track when
            // keepUnselected is set. Mask 9 keeps the first and fourth fields and applies the two
            // middle arguments.
            if (!this.viewModel.sliderCategories.contains(tool.effectType) && !keepUnselected) {
                selected = false;
                mapped.add(ListUiData.copy$default(listUiData, selected, selectedTracks.contains(listUiData.data), false, 9));
            } else {
                selected = true;
                mapped.add(ListUiData.copy$default(listUiData, selected, selectedTracks.contains(listUiData.data), false, 9));
            }
        }
        return mapped;
    }
}
