package app.gallery.host;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import analytics.events.EffectDescriptor;

import app.hardware.DispatcherHolder;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public abstract class BaseViewModel extends ViewModel {
    /**
     * A null descriptor is ignored and no coroutine is started.
     */
    public final void applyEffect(EffectDescriptor effectDescriptor) {
        if (effectDescriptor == null) return;
            // Runs the post on the background dispatcher of DispatcherHolder, not on the calling
            // thread.
            BuildersKt.launch(ViewModelKt.getViewModelScope(this), DispatcherHolder.dispatchers.background, CoroutineStart.DEFAULT, new ApplyEffectContinuation(effectDescriptor, null));
            }
}
