/*
 * A two-argument suspend lambda that, when run, sets the captured bitmap on the binding's image
 * view. invoke builds a fresh instance through create, bound to the given continuation, and runs
 * invokeSuspend on it at once. invokeSuspend has no suspension point, so the whole body finishes
 * in that one call.
 */
package app.photo;

import app.photo.databinding.SharingSheetBinding;

import kotlinx.coroutines.CoroutineScope;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

/** Coroutine body that shows the bitmap in the binding's image view. */
public final class SaveBitmapCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Captured values; create copies both into each new instance, so every run shows the same
    * bitmap.
    */
   public final SharingSheetBinding binding;
   public final Bitmap bitmap;

   public SaveBitmapCoroutine(SharingSheetBinding binding, Bitmap bitmap, Continuation completion) {
      super(2, completion);
      this.binding = binding;
      this.bitmap = bitmap;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new SaveBitmapCoroutine(this.binding, this.bitmap, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      return ((SaveBitmapCoroutine) this.create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows a failure carried in the resume value before the view is touched.
      ResultKt.throwOnFailure(result);
      ((ImageView) this.binding.image).setImageBitmap(this.bitmap);
      return Unit.INSTANCE;
   }
}
