package app.camera.ui;

import app.camera.effects.CameraAREffectHandler;
import app.core.EffectParams;
import app.effects.media.BackgroundAssetEffect;
import app.effects.media.BackgroundParams;
import app.effects.media.EffectParamsDefaults;
import app.effects.media.MediaEffect;
import app.media.MediaItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Applies the current effect's player actions through the AR effect handler. It has no suspension
 * point and always completes with Unit.
 */
public final class ActionDispatchContinuation extends he.i_2 implements Function2 {
    public Object result;
    public final CameraViewModel this$0;

    public ActionDispatchContinuation(CameraViewModel cameraViewModel, fe.a_2 continuation) {
        this.this$0 = cameraViewModel;
        super(2, continuation);
    }

    @Override
    public final fe.a_2 i(fe.a_2 continuation, Object obj) {
        ActionDispatchContinuation viewModel2 = new ActionDispatchContinuation(this.this$0, continuation);
        viewModel2.result = obj;
        return viewModel2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Hf.z_2 coroutineScope = (Hf.z_2) obj;
        return ((ActionDispatchContinuation) i((fe.a_2) obj2, coroutineScope)).k(Unit.a);
    }

    @Override
    public final Object k(Object obj) {
        ge.a_2 coroutineSingletons = ge.a_2.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        Hf.z_2 coroutineScope = (Hf.z_2) this.result;
        CameraViewModel viewModel = this.this$0;
        MediaEffect mediaEffect = (MediaEffect) viewModel.currentEffect.d();
        // Without a current effect, no actions are applied.
        if (mediaEffect != null) {
            CameraAREffectHandler cameraAREffectHandler = viewModel.arEffectHandler;
            EffectParams params = EffectParamsDefaults.DEFAULT;
            // A background effect receives the selected thumbnail as BackgroundParams. If nothing
            // is selected, it falls back to the defaults used for every other effect type.
            if (mediaEffect instanceof BackgroundAssetEffect) {
                MediaItem selectedMedia = viewModel.checkableThumbsHolder.selectedMedia;
                if (selectedMedia != null) {
                    params = new BackgroundParams(selectedMedia, null);
                }
            }
            cameraAREffectHandler.applyPlayerActions(mediaEffect.getPlayerActions(params));
        }
        return Unit.a;
    }
}
