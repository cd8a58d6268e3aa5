/*
 * Handles clicks on the sharing screen, and kind picks the action. Kinds 0 to 2 build a share
 * intent from the fragment, with an empty or a fixed app package, and pass it to
 * launchShareChooser. Kind 3 pops the parent fragment manager's back stack. Any other kind hands
 * the fragment's current image URI to the host activity's finishWithResult.
 */
package app.photo;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;


import com.fenriro.sdk.pe.CalraNixActivity;

public final class ShareClickListener implements View.OnClickListener {
   public final int kind;
   public final SharingFragment fragment;

   public ShareClickListener(SharingFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      SharingFragment target;
      switch(this.kind) {
      case 0:
         target = this.fragment;
         target.launchShareChooser(target.createShareIntent(""));
         return;
      case 1:
         target = this.fragment;
         target.launchShareChooser(target.createShareIntent("com.instagram.android"));
         return;
      case 2:
         target = this.fragment;
         target.launchShareChooser(target.createShareIntent("com.facebook.katana"));
         return;
      case 3:
         // popBackStack only enqueues the pop, so the fragment is still attached when onClick
         // returns.
         this.fragment.getParentFragmentManager().popBackStack();
         return;
      default:
         // Does nothing when no image URI is available yet or the host activity is not a
         // CalraNixActivity.
         SharingFragment owner = this.fragment;
         Uri uri = owner.getImageUriState();
         if (uri != null) {
            // requireActivity throws IllegalStateException if the fragment is no longer attached,
            // but only after a non-null URI was found.
            FragmentActivity activity = owner.requireActivity();
            CalraNixActivity photoActivity;
            if (activity instanceof CalraNixActivity) {
               photoActivity = (CalraNixActivity) activity;
            } else {
               photoActivity = null;
            }

            if (photoActivity != null) {
               photoActivity.finishWithResult(uri);
            }
         }

      }
   }
}
