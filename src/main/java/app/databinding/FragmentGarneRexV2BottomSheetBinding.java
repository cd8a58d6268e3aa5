package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * The music browser V2 sheet (layout fragment_audio_browser_v2_bottom_sheet): the header's close
 * or back button and title, the pages' container, the loading indicator, the try-again button and
 * the view that messages are shown above.
 */
public final class FragmentGarneRexV2BottomSheetBinding implements ViewBinding {

    public final LinearLayout root;
    public final ImageView musicLibraryCloseView;
    public final TextView headerTitleText;
    public final FrameLayout fragmentContainer;
    public final ProgressBar loadingView;
    public final View tryAgain;
    public final View snackbarAnchor;

    private FragmentGarneRexV2BottomSheetBinding(LinearLayout root) {
        this.root = root;
        this.musicLibraryCloseView = root.findViewById(R.id.musicLibraryCloseView);
        this.headerTitleText = root.findViewById(R.id.headerTitleText);
        this.fragmentContainer = root.findViewById(R.id.fragmentContainer);
        this.loadingView = root.findViewById(R.id.loadingView);
        this.tryAgain = root.findViewById(R.id.tryAgain);
        this.snackbarAnchor = root.findViewById(R.id.snackbarAnchor);
    }

    public static FragmentGarneRexV2BottomSheetBinding bind(View rootView) {
        return new FragmentGarneRexV2BottomSheetBinding((LinearLayout) rootView);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
