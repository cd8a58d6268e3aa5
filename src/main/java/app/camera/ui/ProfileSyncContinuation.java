/*
 * Runs, as a coroutine body, the step that hands a TrackData to the view model's audioTrackHolder.
 * invoke builds a copy through i carrying the same view model and track, plus the CoroutineScope
 * argument in result, then runs k on it with Unit. k sets the track and returns Unit without
 * suspending.
 */
package app.camera.ui;

import app.media3.TrackData;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class ProfileSyncContinuation extends he.i_2 implements Function2 {
    public final TrackData request;
    public final CameraViewModel viewModel;
    public Object result;

    public ProfileSyncContinuation(Continuation continuation, CameraViewModel viewModel, TrackData request) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.request = request;
    }

    @Override
    public final Continuation i(Continuation continuation, Object obj) {
        // Both the view model and the track are carried over, so every started copy sets the same
        // track captured at construction.
        ProfileSyncContinuation copy = new ProfileSyncContinuation(continuation, this.viewModel, this.request);
        copy.result = obj;
        return copy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((ProfileSyncContinuation) i((Continuation) obj2, coroutineScope)).k(Unit.INSTANCE);
    }

    @Override
    public final Object k(Object obj) {
        Object coroutineSingletons = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        com.google.android.gms.internal.auth.i_2.A(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        this.viewModel.audioTrackHolder.setTrack(this.request);
        return Unit.INSTANCE;
    }
}
