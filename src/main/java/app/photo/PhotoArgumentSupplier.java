package app.photo;

import android.net.Uri;

import app.imaging.BitmapLoader;

import kotlin.jvm.functions.Function0;

/** Supplies a value from the fragment's arguments, selected by {@link #kind}. */
public final class PhotoArgumentSupplier implements Function0 {
   public final int kind;
   public final SharingFragment fragment;

   public PhotoArgumentSupplier(SharingFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      // Each kind reads one fragment argument; any kind above 3 builds a new BitmapLoader on
      // every call.
      switch (this.kind) {
      case 0:
         return (Uri) this.fragment.requireArguments().getParcelable("PHOTO_URI");
      case 1:
         return this.fragment.requireArguments().getBoolean("PHOTO_SAVED_TO_GALLERY");
      case 2:
         return this.fragment.requireArguments().getBoolean("ENABLE_SHARE_BUTTONS");
      case 3:
         // Falls back to 1200 when the argument is absent.
         return this.fragment.requireArguments().getInt("MAX_IMAGE_SIZE", 1200);
      default:
         return new BitmapLoader(this.fragment);
      }
   }
}
