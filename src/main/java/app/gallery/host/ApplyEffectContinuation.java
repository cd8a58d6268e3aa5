/*
 * Coroutine body that posts one captured EffectDescriptor to the EventHub singleton and finishes
 * at once, with no suspension point; BaseViewModel.applyEffect launches it with a null completion.
 * create copies the descriptor into a new instance bound to the given continuation and stores the
 * scope. invoke chains create with invokeSuspend, so every invoke runs the body on a fresh copy.
 */
package app.gallery.host;

import kotlinx.coroutines.CoroutineScope;

import analytics.events.EffectDescriptor;
import analytics.events.EventHub;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ApplyEffectContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Written by create from the first invoke argument and read back as a CoroutineScope in
     * invokeSuspend.
     */
    public Object scope;
    public final EffectDescriptor $effect;

    public ApplyEffectContinuation(EffectDescriptor effectDescriptor, Continuation continuation) {
        super(2, continuation);
        this.$effect = effectDescriptor;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ApplyEffectContinuation applyEffectContinuation = new ApplyEffectContinuation(this.$effect, continuation);
        applyEffectContinuation.scope = obj;
        return applyEffectContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((ApplyEffectContinuation) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, before anything is posted.
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        EventHub eventHub = EventHub.INSTANCE;
        eventHub.post(this.$effect);
        return Unit.INSTANCE;
    }
}
