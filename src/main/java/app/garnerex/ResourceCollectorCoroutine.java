/*
 * Suspend lambda that receives each ConnectionState and sets the view model's autoplay to true
 * when the state counts as connected and to false otherwise.
 */
package app.garnerex;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.media3.ConnectionState;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class ResourceCollectorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final GarneRexV2ViewModel viewModel;

    public ResourceCollectorCoroutine(GarneRexV2ViewModel viewModel, Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ResourceCollectorCoroutine coroutine = new ResourceCollectorCoroutine(this.viewModel, completion);
        // The state is stored on the new copy because invokeSuspend reads it from this field, not
        // from its own argument.
        coroutine.value = value;
        return coroutine;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        ConnectionState state = (ConnectionState) p1;
        // A fresh copy for each call keeps one state's value from being overwritten by the next.
        return ((ResourceCollectorCoroutine)this.create(state, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        com.google.android.gms.internal.auth.i_2.A(result);
        ConnectionState state = (ConnectionState)this.value;
        this.viewModel.setAutoPlay(app.media3.ConnectionStateExtKt.isConnected(state));
        return Unit.INSTANCE;
    }
}
