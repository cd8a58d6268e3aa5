package app.gallery.host;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.p0_2;

import lifecycle.LifecycleScope;

import analytics.events.EffectDescriptor;

import app.camera.ui2.DataHolder;

import app.hardware.DispatcherHolder;

import app.handlers.CoroutineBuildersKt;

import dispatchers.CoroutineDispatcher;

public abstract class EffectViewModel extends ViewModel {
    /**
     * A null descriptor is ignored and no coroutine is started.
     */
    public final void applyEffect(EffectDescriptor effectDescriptor) {
        if (effectDescriptor == null) return;
            LifecycleScope lifecycleScope = p0_2.j(this);
            DataHolder dataHolder = DispatcherHolder.dataHolder;
            // Runs the post on the dispatcher held in DispatcherHolder.dataHolder, not on the
            // calling thread.
            CoroutineBuildersKt.launch(lifecycleScope, (CoroutineDispatcher) DispatcherHolder.dataHolder.value, null, new ApplyEffectContinuation(effectDescriptor, null), 2);
            }
}
