package app.camera.ui;

import app.media3.TrackData;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that hands the captured request to the view model's audio track holder. It has no
 * suspension point and always completes with Unit.
 */
public final class ProfileSyncContinuation extends he.i_2 implements Function2 {
    public final TrackData request;
    public final CameraViewModel viewModel;
    public Object result;

    public ProfileSyncContinuation(fe.a_2 continuation, CameraViewModel viewModel, TrackData request) {
        this.viewModel = viewModel;
        this.request = request;
        super(2, continuation);
    }

    @Override
    public final fe.a_2 i(fe.a_2 continuation, Object obj) {
        // Each start builds a fresh instance with the same view model and request, so state is not
        // shared between runs.
        ProfileSyncContinuation copy = new ProfileSyncContinuation(continuation, this.viewModel, this.request);
        copy.result = obj;
        return copy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Hf.z_2 coroutineScope = (Hf.z_2) obj;
        return ((ProfileSyncContinuation) i((fe.a_2) obj2, coroutineScope)).k(Unit.a);
    }

    @Override
    public final Object k(Object obj) {
        ge.a_2 coroutineSingletons = ge.a_2.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        Hf.z_2 coroutineScope = (Hf.z_2) this.result;
        this.viewModel.audioTrackHolder.setTrack(this.request);
        return Unit.a;
    }
}
