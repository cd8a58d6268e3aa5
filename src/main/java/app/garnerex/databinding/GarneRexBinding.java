package app.garnerex.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.EditorSearchView;
import com.fenriro.sdk.core.ui.widget.ThrobberView;

import io.ion.app.R;

/**
 * The music browser V1 screen (layout fragment_audio_browser; ViewBindingFactory kind 2): the
 * camera's chosen track row with its reset button and title, the close and filter buttons, the
 * connection error block (button, progress, view), the library button, the track list, the search
 * field and the error text. The screen's root is the camera track row's parent.
 */
public final class GarneRexBinding implements ViewBinding {

    public final ConstraintLayout rootView;
    public final ConstraintLayout garneRexCameraTrackContainer;
    public final TextView garneRexCameraTrackResetBtn;
    public final TextView cameraTrackTitle;
    public final AppCompatImageView garneRexCloseView;
    public final Button garneRexConnectionErrorBtn;
    public final ThrobberView garneRexConnectionErrorProgressBar;
    public final LinearLayout garneRexConnectionErrorView;
    public final AppCompatImageView filterButton;
    public final AppCompatTextView garneRexLibraryView;
    public final RecyclerView garneRexTrackList;
    public final EditorSearchView garneRexTrackSearch;
    public final TextView errorView;
    /** The title above the list (the open category, or the screen's own). */
    public final TextView titleText;

    public GarneRexBinding(ConstraintLayout garneRexCameraTrackContainer, TextView garneRexCameraTrackResetBtn,
            TextView cameraTrackTitle, AppCompatImageView garneRexCloseView, Button garneRexConnectionErrorBtn,
            ThrobberView garneRexConnectionErrorProgressBar, LinearLayout garneRexConnectionErrorView,
            AppCompatImageView filterButton, AppCompatTextView garneRexLibraryView, RecyclerView garneRexTrackList,
            EditorSearchView garneRexTrackSearch, TextView errorView) {
        this.rootView = (ConstraintLayout) garneRexCameraTrackContainer.getParent();
        this.garneRexCameraTrackContainer = garneRexCameraTrackContainer;
        this.garneRexCameraTrackResetBtn = garneRexCameraTrackResetBtn;
        this.cameraTrackTitle = cameraTrackTitle;
        this.garneRexCloseView = garneRexCloseView;
        this.garneRexConnectionErrorBtn = garneRexConnectionErrorBtn;
        this.garneRexConnectionErrorProgressBar = garneRexConnectionErrorProgressBar;
        this.garneRexConnectionErrorView = garneRexConnectionErrorView;
        this.filterButton = filterButton;
        this.garneRexLibraryView = garneRexLibraryView;
        this.garneRexTrackList = garneRexTrackList;
        this.garneRexTrackSearch = garneRexTrackSearch;
        this.errorView = errorView;
        this.titleText = rootView.findViewById(R.id.garneRexTitleText);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static GarneRexBinding bind(View view) {
        return new GarneRexBinding(view.findViewById(R.id.garneRexCameraTrackContainer),
                view.findViewById(R.id.garneRexCameraTrackResetBtn), view.findViewById(R.id.garneRexCameraTrackTitle),
                view.findViewById(R.id.garneRexCloseView), view.findViewById(R.id.garneRexConnectionErrorBtn),
                view.findViewById(R.id.garneRexConnectionErrorProgressBar),
                view.findViewById(R.id.garneRexConnectionErrorView), view.findViewById(R.id.garneRexFilterButton),
                view.findViewById(R.id.garneRexLibraryView), view.findViewById(R.id.garneRexTrackList),
                view.findViewById(R.id.garneRexTrackSearch), view.findViewById(R.id.errorView));
    }
}
