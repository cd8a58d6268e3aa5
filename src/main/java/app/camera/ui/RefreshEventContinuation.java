package app.camera.ui;

import app.gallery.host.OnceValue;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Publishes the session helper's current resources to resourceLive, wrapped in a OnceValue.
 */
public final class RefreshEventContinuation extends he.i_2 implements Function2 {
    public Object result;
    public final CameraViewModel this$0;

    public RefreshEventContinuation(CameraViewModel viewModel, fe.a_2 continuation) {
        this.this$0 = viewModel;
        super(2, continuation);
    }

    @Override
    public final fe.a_2 i(fe.a_2 continuation, Object obj) {
        RefreshEventContinuation viewModel2 = new RefreshEventContinuation(this.this$0, continuation);
        viewModel2.result = obj;
        return viewModel2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Hf.z_2 coroutineScope = (Hf.z_2) obj;
        return ((RefreshEventContinuation) i((fe.a_2) obj2, coroutineScope)).k(Unit.a);
    }

    @Override
    public final Object k(Object obj) {
        ge.a_2 coroutineSingletons = ge.a_2.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        Hf.z_2 coroutineScope = (Hf.z_2) this.result;
        CameraViewModel viewModel = this.this$0;
        // Runs on whichever dispatcher launched it. ResultObserver launches it on the io
        // dispatcher.
        viewModel.resourceLive.i(new OnceValue(viewModel.cameraSessionHelper.currentResources()));
        return Unit.a;
    }
}
