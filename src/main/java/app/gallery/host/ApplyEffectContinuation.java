package app.gallery.host;

import app.handlers.CoroutineScope;

import analytics.events.EffectDescriptor;
import analytics.events.EventHub;

import lambdas.SuspendLambda;

import continuations.Continuation;

import intrinsics.CoroutineSingletons;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.google.android.gms.internal.auth.i_2;

public final class ApplyEffectContinuation extends SuspendLambda implements Function2 {
    /**
     * Set by create(); invokeSuspend reads it but doesn't use it.
     */
    public Object scope;
    public final EffectDescriptor $effect;

    public ApplyEffectContinuation(EffectDescriptor effectDescriptor, Continuation continuation) {
        super(2, continuation);
        this.$effect = effectDescriptor;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        // Each run needs its own instance, which carries the effect and takes the scope from obj.
        ApplyEffectContinuation applyEffectContinuation = new ApplyEffectContinuation(this.$effect, continuation);
        applyEffectContinuation.scope = obj;
        return applyEffectContinuation;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((ApplyEffectContinuation) create((Continuation) continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        i_2.A(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        EventHub eventHub = EventHub.INSTANCE;
        EventHub.post(this.$effect);
        return Unit.INSTANCE;
    }
}
