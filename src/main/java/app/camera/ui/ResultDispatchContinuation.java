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
 * Applies the current effect's record-complete player actions through the AR effect handler. It
 * has no suspension point.
 */
public final class ResultDispatchContinuation extends he.i_2 implements Function2 {
    public Object result;
    public final CameraViewModel this$0;

    public ResultDispatchContinuation(CameraViewModel cameraViewModel, fe.a_2 continuation) {
        this.this$0 = cameraViewModel;
        super(2, continuation);
    }

    @Override
    public final fe.a_2 i(fe.a_2 continuation, Object obj) {
        ResultDispatchContinuation viewModel2 = new ResultDispatchContinuation(this.this$0, continuation);
        viewModel2.result = obj;
        return viewModel2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Hf.z_2 coroutineScope = (Hf.z_2) obj;
        return ((ResultDispatchContinuation) i((fe.a_2) obj2, coroutineScope)).k(Unit.a);
    }

    @Override
    public final Object k(Object obj) {
        ge.a_2 coroutineSingletons = ge.a_2.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(obj);
        Hf.z_2 coroutineScope = (Hf.z_2) this.result;
        CameraViewModel viewModel = this.this$0;
        MediaEffect mediaEffect = (MediaEffect) viewModel.currentEffect.d();
        // With no current effect nothing runs, and lastRecordTime keeps its previous value.
        if (mediaEffect != null) {
            // lastRecordTime is only overwritten when the effect's record settings carry a record
            // time.
            if (mediaEffect.getRecordSettings().hasRecordTime) {
                viewModel.lastRecordTime = mediaEffect.getRecordSettings().recordTime;
            }
            CameraAREffectHandler cameraAREffectHandler = viewModel.arEffectHandler;
            EffectParams params = EffectParamsDefaults.DEFAULT;
            // A background effect receives the selected thumbnail as BackgroundParams. With no
            // selection it gets the defaults, like every other effect type.
            if (mediaEffect instanceof BackgroundAssetEffect) {
                MediaItem selectedMedia = viewModel.checkableThumbsHolder.selectedMedia;
                if (selectedMedia != null) {
                    params = new BackgroundParams(selectedMedia, null);
                }
            }
            cameraAREffectHandler.applyPlayerActions(mediaEffect.getRecordCompleteActions(params));
        }
        return Unit.a;
    }
}
