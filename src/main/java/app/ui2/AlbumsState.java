package app.ui2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

/** The media picker screen: albums list and captions, camera button, selection confirm, folder tabs, media pager and header. */
public final class AlbumsState implements ViewBinding {

    public final TextView albumsCaptionView;
    public final LinearLayout albumsCloseButton;
    public final TextView albumsCloseCaptionView;
    public final TextView albumsMediaMultiSelectionCaptionView;
    public final RecyclerView albumsRecyclerView;
    public final LinearLayout cameraButton;
    public final LinearLayout confirmSelectionButton;
    public final ImageView confirmSelectionIcon;
    public final AppCompatTextView cameraButtonTextView;
    public final FrameLayout cameraButtonLayout;
    public final AppCompatImageView cameraButtonIcon;
    public final ConstraintLayout cameraRootLayout;
    public final TextView cameraButtonCaptionView;
    public final TabLayout folderSelectTabLayout;
    public final ImageView folderSelectTextView;
    public final TextView folderSelectTitleView;
    public final LinearLayout mediaBottomLayout;
    public final ViewPager2 mediaContentLayout;
    public final RelativeLayout mediaHeaderLayout;
    public final RecyclerView mediaHeaderSelectedCaptionView;
    public final TextView mediaHeaderTitleView;

    public AlbumsState(TextView albumsCaptionView, LinearLayout albumsCloseButton, TextView albumsCloseCaptionView, TextView albumsMediaMultiSelectionCaptionView, RecyclerView albumsRecyclerView, LinearLayout cameraButton, LinearLayout confirmSelectionButton, ImageView confirmSelectionIcon, AppCompatTextView cameraButtonTextView, FrameLayout cameraButtonLayout, AppCompatImageView cameraButtonIcon, ConstraintLayout cameraRootLayout, TextView cameraButtonCaptionView, TabLayout folderSelectTabLayout, ImageView folderSelectTextView, TextView folderSelectTitleView, LinearLayout mediaBottomLayout, ViewPager2 mediaContentLayout, RelativeLayout mediaHeaderLayout, RecyclerView mediaHeaderSelectedCaptionView, TextView mediaHeaderTitleView) {
        this.albumsCaptionView = albumsCaptionView;
        this.albumsCloseButton = albumsCloseButton;
        this.albumsCloseCaptionView = albumsCloseCaptionView;
        this.albumsMediaMultiSelectionCaptionView = albumsMediaMultiSelectionCaptionView;
        this.albumsRecyclerView = albumsRecyclerView;
        this.cameraButton = cameraButton;
        this.confirmSelectionButton = confirmSelectionButton;
        this.confirmSelectionIcon = confirmSelectionIcon;
        this.cameraButtonTextView = cameraButtonTextView;
        this.cameraButtonLayout = cameraButtonLayout;
        this.cameraButtonIcon = cameraButtonIcon;
        this.cameraRootLayout = cameraRootLayout;
        this.cameraButtonCaptionView = cameraButtonCaptionView;
        this.folderSelectTabLayout = folderSelectTabLayout;
        this.folderSelectTextView = folderSelectTextView;
        this.folderSelectTitleView = folderSelectTitleView;
        this.mediaBottomLayout = mediaBottomLayout;
        this.mediaContentLayout = mediaContentLayout;
        this.mediaHeaderLayout = mediaHeaderLayout;
        this.mediaHeaderSelectedCaptionView = mediaHeaderSelectedCaptionView;
        this.mediaHeaderTitleView = mediaHeaderTitleView;
    }

    @Override
    public View getRoot() {
        return (View) albumsCaptionView.getParent();
    }
}
