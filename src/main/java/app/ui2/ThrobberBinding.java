package app.ui2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.core.ui.widget.ThrobberView;

/** A throbber screen: its container, message list, error text and the throbber view. */
public final class ThrobberBinding implements ViewBinding {

    public final TextView errorMessage;
    public final LinearLayout throbberContainer;
    public final ConstraintLayout root;
    public final RecyclerView throbberMessage;
    public final ThrobberView throbberView;

    public ThrobberBinding(TextView errorMessage, LinearLayout throbberContainer, ConstraintLayout root, RecyclerView throbberMessage, ThrobberView throbberView) {
        this.errorMessage = errorMessage;
        this.throbberContainer = throbberContainer;
        this.root = root;
        this.throbberMessage = throbberMessage;
        this.throbberView = throbberView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
