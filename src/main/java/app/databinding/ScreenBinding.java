package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.RoundedImageView;

/**
 * One class serves two item layouts: a transition thumbnail (thumbView, container, titleView,
 * transitionParent) and a draft (durationView, draftItemThumbnailImage, nameView, optionsView);
 * and the AI clipping screen's recommended sound panel (ViewBindingFactory kind 10: itemsView,
 * recommendedSoundSearchView, recommendedSoundVolumeView, listView). The slots of the others stay null.
 */
public final class ScreenBinding implements ViewBinding {

    public final ViewGroup root;
    public final AppCompatImageView thumbView;
    public final FrameLayout container;
    public final TextView titleView;
    public final LinearLayout transitionParent;
    public final TextView durationView;
    public final RoundedImageView draftItemThumbnailImage;
    public final TextView nameView;
    public final AppCompatImageView optionsView;
    public final View itemsView;
    public final ImageView recommendedSoundVolumeView;
    public final ImageView recommendedSoundSearchView;
    public final RecyclerView listView;

    public ScreenBinding(LinearLayout root, AppCompatImageView thumbView, FrameLayout container,
                         TextView titleView, LinearLayout transitionParent) {
        this.root = root;
        this.thumbView = thumbView;
        this.container = container;
        this.titleView = titleView;
        this.transitionParent = transitionParent;
        this.durationView = null;
        this.draftItemThumbnailImage = null;
        this.nameView = null;
        this.optionsView = null;
        this.itemsView = null;
        this.recommendedSoundVolumeView = null;
        this.recommendedSoundSearchView = null;
        this.listView = null;
    }

    public ScreenBinding(ConstraintLayout root, TextView durationView,
                         RoundedImageView draftItemThumbnailImage, TextView nameView,
                         AppCompatImageView optionsView) {
        this.root = root;
        this.thumbView = null;
        this.container = null;
        this.titleView = null;
        this.transitionParent = null;
        this.durationView = durationView;
        this.draftItemThumbnailImage = draftItemThumbnailImage;
        this.nameView = nameView;
        this.optionsView = optionsView;
        this.itemsView = null;
        this.recommendedSoundVolumeView = null;
        this.recommendedSoundSearchView = null;
        this.listView = null;
    }

    public ScreenBinding(View itemsView, ImageView recommendedSoundSearchView, ImageView recommendedSoundVolumeView,
                         ConstraintLayout root, RecyclerView listView) {
        this.root = root;
        this.thumbView = null;
        this.container = null;
        this.titleView = null;
        this.transitionParent = null;
        this.durationView = null;
        this.draftItemThumbnailImage = null;
        this.nameView = null;
        this.optionsView = null;
        this.itemsView = itemsView;
        this.recommendedSoundVolumeView = recommendedSoundVolumeView;
        this.recommendedSoundSearchView = recommendedSoundSearchView;
        this.listView = listView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
