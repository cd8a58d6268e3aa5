/*
 * Runs, as a coroutine body, the step that applies the selected mask's player actions through the
 * camera's AR effect handler. invoke builds a fresh copy through i, which keeps the same
 * CameraViewModel and stores the CoroutineScope argument in result, then runs k on that copy with
 * Unit. k never suspends: it reads the selected mask, chooses the effect parameters and passes the
 * resulting actions to arEffectHandler before returning Unit.
 */
package app.camera.ui;

import app.camera.effects.CameraAREffectHandler;
import app.core.EffectParams;
import app.effects.media.BackgroundAssetEffect;
import app.effects.media.BackgroundParams;
import app.effects.media.EffectParamsDefaults;
import app.effects.media.MediaEffect;
import app.gallery.GalleryItem;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class ActionDispatchContinuation extends he.i_2 implements Function2 {
    public Object result;
    public final CameraViewModel this$0;

    public ActionDispatchContinuation(CameraViewModel cameraViewModel, Continuation continuation) {
        super(2, continuation);
        this.this$0 = cameraViewModel;
    }

    @Override
    public final Continuation i(Continuation continuation, Object obj) {
        // Each start gets its own instance, so the scope stored in result belongs to that run
        // only.
        ActionDispatchContinuation viewModel2 = new ActionDispatchContinuation(this.this$0, continuation);
        viewModel2.result = obj;
        return viewModel2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((ActionDispatchContinuation) i((Continuation) obj2, coroutineScope)).k(Unit.INSTANCE);
    }

    @Override
    public final Object k(Object obj) {
        Object coroutineSingletons = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        com.google.android.gms.internal.auth.i_2.A(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        CameraViewModel viewModel = this.this$0;
        MediaEffect mediaEffect = (MediaEffect) viewModel.getSelectedMask().getValue();
        // With no mask selected nothing is applied and the body just returns Unit.
        if (mediaEffect != null) {
            CameraAREffectHandler cameraAREffectHandler = viewModel.arEffectHandler;
            EffectParams params = EffectParamsDefaults.DEFAULT;
            // Background asset effects get the gallery item picked in checkableThumbsHolder; if
            // none is picked, or the effect is of another type, the defaults from
            // EffectParamsDefaults are kept.
            if (mediaEffect instanceof BackgroundAssetEffect) {
                GalleryItem selectedMedia = viewModel.checkableThumbsHolder.getSelectedMedia();
                if (selectedMedia != null) {
                    params = new BackgroundParams(selectedMedia, null);
                }
            }
            cameraAREffectHandler.applyPlayerActions(mediaEffect.getPlayerActions(params));
        }
        return Unit.INSTANCE;
    }
}
