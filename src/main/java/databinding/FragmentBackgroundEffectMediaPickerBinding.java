package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * Views of the camera's background picker (layout fragment_background_effect_media_picker): its
 * title, the gallery entry, the permission button, the list of backgrounds with its empty text, and
 * where its snackbars show.
 */
public final class FragmentBackgroundEffectMediaPickerBinding implements ViewBinding {

    private final LinearLayout root;
    public final TextView title;
    public final TextView selectFromGalleryView;
    public final Button permissionButton;
    public final RecyclerView recyclerView;
    public final TextView emptyTextView;
    public final View snackbarAnchor;

    public FragmentBackgroundEffectMediaPickerBinding(LinearLayout root, TextView title,
                                                      TextView selectFromGalleryView, Button permissionButton,
                                                      RecyclerView recyclerView, TextView emptyTextView,
                                                      View snackbarAnchor) {
        this.root = root;
        this.title = title;
        this.selectFromGalleryView = selectFromGalleryView;
        this.permissionButton = permissionButton;
        this.recyclerView = recyclerView;
        this.emptyTextView = emptyTextView;
        this.snackbarAnchor = snackbarAnchor;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static FragmentBackgroundEffectMediaPickerBinding bind(View view) {
        return new FragmentBackgroundEffectMediaPickerBinding((LinearLayout) view,
                view.findViewById(R.id.title), view.findViewById(R.id.selectFromGalleryView),
                view.findViewById(R.id.permissionButton), view.findViewById(R.id.recyclerView),
                view.findViewById(R.id.emptyTextView), view.findViewById(R.id.snackbarAnchor));
    }
}
