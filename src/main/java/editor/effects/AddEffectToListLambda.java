/*
 * Coroutine body that adds a new music effect to the manager and republishes the list with that
 * effect appended. invoke builds a fresh copy bound to the given continuation and runs it at once.
 * The body finishes without suspending: it first selects and upserts the effect, then pushes the
 * extended list through notifyContent.
 */
package editor.effects;

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

public final class AddEffectToListLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * This list is only read; notifyContent is shown a new list, so this reference keeps its
     * original contents.
     */
    public final List $effects;
    public final EditorMusicEffect $newEffect;
    public final VideoEffectsManager this$0;

    public AddEffectToListLambda(VideoEffectsManager videoEffectsManager, EditorMusicEffect editorMusicEffect, List list, Continuation continuation) {
        super(2, continuation);
        this.this$0 = videoEffectsManager;
        this.$newEffect = editorMusicEffect;
        this.$effects = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AddEffectToListLambda(this.this$0, this.$newEffect, this.$effects, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope taskScope = (CoroutineScope) obj;
        return ((AddEffectToListLambda) create(taskScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspendState = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        VideoEffectsManager videoEffectsManager = this.this$0;
        EditorMusicEffect editorMusicEffect = this.$newEffect;
        videoEffectsManager.selectEffect(editorMusicEffect, true);
        videoEffectsManager.upsertMusicEffect(editorMusicEffect);
        // plus copies the list and appends, e.g. two effects give a three-item list with the new
        // effect last; the ArrayList cast holds because plus over a Collection builds an
        // ArrayList.
        ArrayList updatedEffects = (ArrayList) CollectionsKt.plus((java.util.Collection) this.$effects, editorMusicEffect);
        this.this$0.notifyContent(updatedEffects, true, true, false);
        return Unit.INSTANCE;
    }
}
