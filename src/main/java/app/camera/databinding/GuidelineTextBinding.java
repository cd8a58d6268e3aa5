package app.camera.databinding;

import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of a list item of two title and text pairs with a sign between them, laid out on guidelines. Bound by PrireNixPresenter (kind 4).
 */
public final class GuidelineTextBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final TextView listItemText;
    public final TextView listItemTitle;
    public final TextView listPickerText;
    public final TextView listPickerTitle;
    public final TextView sign;

    public GuidelineTextBinding(ConstraintLayout root, TextView listItemText, TextView listItemTitle, TextView listPickerText, TextView listPickerTitle, TextView sign) {
        this.root = root;
        this.listItemText = listItemText;
        this.listItemTitle = listItemTitle;
        this.listPickerText = listPickerText;
        this.listPickerTitle = listPickerTitle;
        this.sign = sign;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
