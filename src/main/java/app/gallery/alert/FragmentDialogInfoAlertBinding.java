package app.gallery.alert;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import io.ion.app.R;

/**
 * The info alert's message and its one button (layout bnb_dialog_info_alert).
 */
public final class FragmentDialogInfoAlertBinding implements ViewBinding {

    private final LinearLayout root;
    public final TextView messageView;
    public final Button buttonView;

    public FragmentDialogInfoAlertBinding(LinearLayout root, TextView messageView, Button buttonView) {
        this.root = root;
        this.messageView = messageView;
        this.buttonView = buttonView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static FragmentDialogInfoAlertBinding bind(View view) {
        return new FragmentDialogInfoAlertBinding((LinearLayout) view,
                view.findViewById(R.id.messageView), view.findViewById(R.id.buttonView));
    }
}
