package app.photoeditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import continuation.Continuation;
import coroutines.SuspendLambda;
import functions.ContextHolder;
import intrinsics.CoroutineSingletons;
import kotlin.Unit;
import app.di.ListUiData;
import app.di.PhotoEditorActionEffectType;

/**
 * Marks each track whose key is in selectedIds. Variant 0 looks up the track's effectType, and any
 * other variant looks up the track data itself.
 */
public final class TrackStateMapper extends SuspendLambda implements ContextHolder {
    public List tracks;
    public Set selectedIds;
    public final int variant;

    public TrackStateMapper(int arity, int variant, Continuation continuation) {
        super(arity, continuation);
        this.variant = variant;
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // Each call builds a fresh instance of the same variant, so invokeSuspend only sees the
        // list and set passed in.
        switch (this.variant) {
            case 0:
                List list = (List) obj;
                Set set = (Set) obj2;
                Continuation continuation = (Continuation) obj3;
                TrackStateMapper trackstatemapper = new TrackStateMapper(3, 0, continuation);
                trackstatemapper.tracks = list;
                trackstatemapper.selectedIds = set;
                return trackstatemapper.invokeSuspend(Unit.a);
            default:
                List list2 = (List) obj;
                Set set2 = (Set) obj2;
                Continuation continuation2 = (Continuation) obj3;
                TrackStateMapper trackstatemapper2 = new TrackStateMapper(3, 1, continuation2);
                trackstatemapper2.tracks = list2;
                trackstatemapper2.selectedIds = set2;
                return trackstatemapper2.invokeSuspend(Unit.a);
        }
    }

    @Override
    public Object invokeSuspend(Object result) {
        switch (this.variant) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                com.google.android.gms.internal.auth.i_2.A(result);
                Iterable tracks = this.tracks;
                Set selectedIds = this.selectedIds;
                ArrayList mapped = new ArrayList(kotlin.collections.t_2.n(tracks, 10));
                for (Object item : tracks) {
                    ListUiData listUiData = (ListUiData) item;
                    // Mask 7 keeps the first three fields, so both false arguments are ignored and
                    // only the last one, the membership test, is applied. An empty list gives an
                    // empty result.
                    mapped.add(ListUiData.copy$default(listUiData, false, false, selectedIds.contains(((PhotoEditorActionEffectType) listUiData.data).effectType), 7));
                }
                return mapped;
            default:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                com.google.android.gms.internal.auth.i_2.A(result);
                Iterable tracks2 = this.tracks;
                Set selectedIds2 = this.selectedIds;
                ArrayList mapped2 = new ArrayList(kotlin.collections.t_2.n(tracks2, 10));
                for (Object item2 : tracks2) {
                    ListUiData listUiData2 = (ListUiData) item2;
                    mapped2.add(ListUiData.copy$default(listUiData2, false, false, selectedIds2.contains(listUiData2.data), 7));
                }
                return mapped2;
        }
    }
}
