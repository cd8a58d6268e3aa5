/*
 * Runs, as a coroutine body, a refresh that publishes the camera session's current resources.
 * invoke builds a copy through i with the same view model and the CoroutineScope in result, then
 * runs k with Unit. k wraps cameraSessionHelper.currentResources() in a new OnceValue and posts it
 * to resourceLive without suspending.
 */
package app.camera.ui;

import app.gallery.host.OnceValue;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class RefreshEventContinuation extends he.i_2 implements Function2 {
    public Object result;
    public final CameraViewModel this$0;

    public RefreshEventContinuation(CameraViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.this$0 = viewModel;
    }

    @Override
    public final Continuation i(Continuation continuation, Object obj) {
        RefreshEventContinuation viewModel2 = new RefreshEventContinuation(this.this$0, continuation);
        viewModel2.result = obj;
        return viewModel2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((RefreshEventContinuation) i((Continuation) obj2, coroutineScope)).k(Unit.INSTANCE);
    }

    @Override
    public final Object k(Object obj) {
        Object coroutineSingletons = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        com.google.android.gms.internal.auth.i_2.A(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        CameraViewModel viewModel = this.this$0;
        // ResultObserver launches this body on the io dispatcher, so the resources are read and
        // posted from that dispatcher.
        viewModel.resourceLive.postValue(new OnceValue(viewModel.cameraSessionHelper.currentResources()));
        return Unit.INSTANCE;
    }
}
