/*
 * Coroutine body that shows a bitmap in the editor layout's emoji preview view. It holds the
 * binding and the bitmap, and it runs once without suspending, so it must run on a thread that may
 * touch views.
 */
package app.photoeditor;

import android.graphics.Bitmap;

import editor.binding.EditorLayoutBinding;
import kotlin.coroutines.Continuation;
import suspendlambdas.SuspendBlock;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SetImageBitmapSuspend extends SuspendBlock implements Function2 {
    public final EditorLayoutBinding binding;
    public final Bitmap bitmap;

    public SetImageBitmapSuspend(EditorLayoutBinding editorlayoutbinding, Bitmap bitmap, Continuation continuation) {
        super(2, continuation);
        this.binding = editorlayoutbinding;
        this.bitmap = bitmap;
    }

    @Override
    public Continuation create(Continuation continuation, Object obj) {
        // The second argument is ignored, and each run gets a fresh body with the same binding and
        // bitmap.
        return new SetImageBitmapSuspend(binding, bitmap, continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // obj2 is the completion continuation. The scope in obj is only cast, and a non-scope
        // value there throws ClassCastException.
        return ((SetImageBitmapSuspend) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.google.android.gms.internal.auth.i_2.A(result);
        binding.emojiPreview.setImageBitmap(bitmap);
        return Unit.INSTANCE;
    }
}
