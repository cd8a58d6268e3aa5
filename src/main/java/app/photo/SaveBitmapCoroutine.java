package app.photo;

import app.databinding.AudioVolumeSheetBinding;

import app.handlers.CoroutineScope;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.suspend.SuspendLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.coroutines.Continuation;

import com.google.android.gms.internal.auth.i_2;

/** Coroutine body that shows the bitmap in the binding's image view. */
public final class SaveBitmapCoroutine extends SuspendLambda implements Function2 {
   public final AudioVolumeSheetBinding binding;
   public final Bitmap bitmap;

   /**
    * Arity 2 matches Function2: the coroutine scope plus the completion continuation.
    */
   public SaveBitmapCoroutine(AudioVolumeSheetBinding binding, Bitmap bitmap, Continuation completion) {
      super(2, completion);
      this.binding = binding;
      this.bitmap = bitmap;
   }

   @Override
   public final Continuation create(Continuation completion, Object value) {
      return new SaveBitmapCoroutine(this.binding, this.bitmap, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      // Each invocation runs on its own new instance, never on this one.
      return ((SaveBitmapCoroutine) this.create((Continuation) completion, coroutineScope)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // setImageBitmap touches a view, so this body has to run on the main thread. It never
      // suspends and always returns Unit.
      i_2.A(result);
      ((ImageView) this.binding.image).setImageBitmap(this.bitmap);
      return Unit.INSTANCE;
   }
}
