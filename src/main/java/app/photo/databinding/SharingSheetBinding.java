package app.photo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * Views of sharing_sheet: the saved photo, the saved notice and the share targets.
 */
public final class SharingSheetBinding implements ViewBinding {
    public final View root;
    public final ImageView image;
    public final View savedLayout;
    public final View sharingButtons;
    public final View instagram;
    public final View twitter;
    public final View sendGallery;
    public final View telegram;
    public final View whatsApp;

    private SharingSheetBinding(View root, ImageView image, View savedLayout, View sharingButtons, View instagram,
                                View twitter, View sendGallery, View telegram, View whatsApp) {
        this.root = root;
        this.image = image;
        this.savedLayout = savedLayout;
        this.sharingButtons = sharingButtons;
        this.instagram = instagram;
        this.twitter = twitter;
        this.sendGallery = sendGallery;
        this.telegram = telegram;
        this.whatsApp = whatsApp;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static SharingSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sharing_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SharingSheetBinding bind(View root) {
        int[] ids = {R.id.image, R.id.saved_layout, R.id.sharing_buttons, R.id.instagram, R.id.twitter,
                R.id.send_gallery, R.id.telegram, R.id.whats_app};
        for (int id : ids) {
            if (root.findViewById(id) == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
            }
        }
        return new SharingSheetBinding(root, root.findViewById(R.id.image), root.findViewById(R.id.saved_layout),
                root.findViewById(R.id.sharing_buttons), root.findViewById(R.id.instagram), root.findViewById(R.id.twitter),
                root.findViewById(R.id.send_gallery), root.findViewById(R.id.telegram), root.findViewById(R.id.whats_app));
    }
}
