/*
 * Observes values with one of two behaviours, chosen by kind and fixed by the constructor used.
 * Kind 0, built from a CameraFragment and a flag, reacts to OnceValue events by resetting the
 * fragment's speed and recording timer. It then either leaves the screen after clearing music and
 * launching follow-up work, or launches a resource refresh. Kind 1, built from a callbacks object,
 * sets flag and finishes the SignInHubActivity held by that object with its stored result.
 */
package app.camera.ui;

import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import androidx.lifecycle.X_2;
import app.gallery.host.OnceValue;
import app.hardware.DispatcherHolder;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import kotlin.Unit;

public final class ResultObserver implements X_2 {
    public final int kind;
    public boolean flag;
    public final Object target;

    /**
     * For kind 0, flag decides whether an event closes the screen or only refreshes resources.
     */
    public ResultObserver(CameraFragment obj, boolean z) {
        kind = 0;
        target = obj;
        flag = z;
    }

    public ResultObserver(K9.d_2 loader, J.a_2 callbacks) {
        kind = 1;
        flag = false;
        target = callbacks;
    }

    @Override
    public final void b(Object obj) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                OnceValue event = (OnceValue) obj;
                CameraFragment fragment = (CameraFragment) target;
                // A null event or a null take() result is ignored, so nothing is reset.
                if (event != null) {
                    Object content = event.take();
                    if (content != null) {
                        Unit unit = (Unit) content;
                        PickerFactory companion = CameraFragment.companion;
                        fragment.viewModel.speedLive.k(fragment.l0());
                        fragment.viewModel.recordingTimer.entries.clear();
                        // Closing path: music is cleared, TranscribeIdResult is launched on the io
                        // dispatcher, media is refreshed and a back press is sent before
                        // returning; if e0() gives null the back press is skipped.
                        if (flag) {
                            fragment.viewModel.setMusicTrack(null);
                            CameraViewModel viewModel1 = fragment.viewModel;
                            viewModel1.getClass();
                            CoroutineScope coroutine = ViewModelKt.getViewModelScope(viewModel1);
                            DispatcherHolder.AppDispatchers dispatchers = DispatcherHolder.dispatchers;
                            BuildersKt.launch$default(coroutine, (CoroutineDispatcher) DispatcherHolder.dispatchers.io, null, new TranscribeIdResult(viewModel1, null), 2, null);
                            fragment.viewModel.refreshMedia();
                            e.l activity = fragment.e0();
                            if (activity != null) {
                                activity.onBackPressed();
                            }
                            return;
                        }
                        CameraViewModel viewModel2 = fragment.viewModel;
                        viewModel2.getClass();
                        CoroutineScope coroutine2 = ViewModelKt.getViewModelScope(viewModel2);
                        DispatcherHolder.AppDispatchers dispatchers2 = DispatcherHolder.dispatchers;
                        // Without flag the fragment stays, and RefreshEventContinuation reposts
                        // the current resources on the io dispatcher.
                        BuildersKt.launch$default(coroutine2, (CoroutineDispatcher) DispatcherHolder.dispatchers.io, null, new RefreshEventContinuation(viewModel2, null), 2, null);
                    }
                }
                return;
            }
            default: {
                flag = true;
                J.a_2 callbacks = (J.a_2) target;
                callbacks.getClass();
                Void voidU = (Void) obj;
                SignInHubActivity signInHubActivity = (SignInHubActivity) callbacks.e;
                // The result values come from the activity's own v and w fields, read just before
                // finish().
                signInHubActivity.setResult(signInHubActivity.v, signInHubActivity.w);
                signInHubActivity.finish();
                return;
            }
        }
    }

    @Override
    public final String toString() {
        int kind = this.kind;
        switch (kind) {
            // Kind 1 reports the callbacks object's text; kind 0 keeps the default Object form.
            case 1: {
                return ((J.a_2) this.target).toString();
            }
            default:
                return super.toString();
        }
    }
}
