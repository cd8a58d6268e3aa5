/*
 * Combine step that recomputes the last flag of each ListUiData item from a set of selected ids.
 * The variant chosen at construction decides what is looked up in the set. The step takes the item
 * list and the set, returns a new list, and never suspends. The other three fields of every item
 * are kept.
 */
package app.photoeditor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import app.di.ListUiData;
import app.di.PhotoEditorActionEffectType;

public final class TrackStateMapper extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public List tracks;
    public Set selectedIds;
    /**
     * 0 looks up the effect type of each item's data, and any other value looks up the data object
     * itself.
     */
    public final int variant;

    /**
     * Arity is passed to the coroutine base. Both branches of invoke use 3: two inputs plus the
     * continuation.
     */
    public TrackStateMapper(int arity, int variant, Continuation continuation) {
        super(arity, continuation);
        this.variant = variant;
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // Each call builds a fresh instance with the same variant, so the instance held by the
        // combine keeps its tracks and selectedIds unset.
        switch (this.variant) {
            case 0:
                List list = (List) obj;
                Set set = (Set) obj2;
                Continuation continuation = (Continuation) obj3;
                TrackStateMapper trackstatemapper = new TrackStateMapper(3, 0, continuation);
                trackstatemapper.tracks = list;
                trackstatemapper.selectedIds = set;
                return trackstatemapper.invokeSuspend(Unit.INSTANCE);
            default:
                List list2 = (List) obj;
                Set set2 = (Set) obj2;
                Continuation continuation2 = (Continuation) obj3;
                TrackStateMapper trackstatemapper2 = new TrackStateMapper(3, 1, continuation2);
                trackstatemapper2.tracks = list2;
                trackstatemapper2.selectedIds = set2;
                return trackstatemapper2.invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public Object invokeSuspend(Object result) {
        switch (this.variant) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                Iterable tracks = this.tracks;
                Set selectedIds = this.selectedIds;
                ArrayList mapped = new ArrayList(CollectionsKt.collectionSizeOrDefault(tracks, 10));
                for (Object item : tracks) {
                    ListUiData listUiData = (ListUiData) item;
                    // The first three fields are kept and only the last one, the membership test,
                    // is applied. An empty list gives an empty result.
                    mapped.add(new ListUiData(listUiData.getData(), listUiData.getAvailable(), listUiData.getChecked(), selectedIds.contains(((PhotoEditorActionEffectType) listUiData.getData()).getEffectType())));
                }
                return mapped;
            default:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                Iterable tracks2 = this.tracks;
                Set selectedIds2 = this.selectedIds;
                ArrayList mapped2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(tracks2, 10));
                for (Object item2 : tracks2) {
                    ListUiData listUiData2 = (ListUiData) item2;
                    // Here the set is matched against the data object, so it must hold data
                    // values, not effect types. For example, an item whose data appears in the set
                    // gets true. As in variant 0, the data, available and checked fields are
                    // copied unchanged, and an empty list gives an empty result.
                    mapped2.add(new ListUiData(listUiData2.getData(), listUiData2.getAvailable(), listUiData2.getChecked(), selectedIds2.contains(listUiData2.getData())));
                }
                return mapped2;
        }
    }
}
