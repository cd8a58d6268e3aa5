/*
 * Holds a panel's container and three child views under the generic slots primary, secondary and
 * tertiary. Each static bind method looks up three required ids under a root view in a fixed
 * order. At the first null result it throws NullPointerException naming that id's resource;
 * otherwise it returns a binding whose container is the root itself. The constructors differ only
 * in the static types they accept, and which child lands in which slot depends on the overload
 * Java picks.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.R;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.BorderedImageView;
import com.bumptech.glide.c_2;

public final class PanelBinding implements ViewBinding {

    public final ViewGroup container;
    public final View primary;
    public final View secondary;
    public final View tertiary;

    /**
     * The general overload, and the one every bind method in this class resolves to, since their
     * argument types fit no other.
     */
    public PanelBinding(ViewGroup container,
                        View primary,
                        View secondary,
                        View tertiary) {
        this.container = container;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * With this overload the ImageView goes to primary and the TextView to secondary, even though
     * the TextView is the first child argument.
     */
    public PanelBinding(ViewGroup container,
                        TextView secondary,
                        ImageView primary,
                        View tertiary) {
        this.container = container;
        this.secondary = secondary;
        this.primary = primary;
        this.tertiary = tertiary;
    }

    public PanelBinding(ViewGroup container,
                        TextView secondary,
                        BorderedImageView tertiary,
                        ViewGroup primary) {
        this.container = container;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.primary = primary;
    }

    /**
     * Looks up cancel, preview and save in that order, and writes id before each lookup so a
     * failure reports the first missing view. A Button followed by two TextViews fits only the
     * general constructor, so cancel becomes primary, preview secondary and save tertiary. The
     * root must be a LinearLayout or the cast throws.
     */
    public static PanelBinding bindActions(View rootView) {
        int id;
        id = R.id.cancelButton;
        Button cancelButton = (Button) c_2.j(rootView, R.id.cancelButton);
        if (cancelButton != null) {
            id = R.id.previewButton;
            TextView previewButton = (TextView) c_2.j(rootView, R.id.previewButton);
            if (previewButton != null) {
                id = R.id.saveButton;
                TextView saveButton = (TextView) c_2.j(rootView, R.id.saveButton);
                if (saveButton != null) {
                    return new PanelBinding((LinearLayout) rootView, cancelButton, previewButton, saveButton);
                }
            }
        }
        // Reached only after a lookup came back null. getResourceName turns that id into its full
        // resource name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Same pattern as bindActions with back, next and title. AppCompatImageView is not a TextView,
     * so the general constructor is chosen: back goes to primary, next to secondary and title to
     * tertiary. The root must be a RelativeLayout.
     */
    public static PanelBinding bindPanel(View rootView) {
        int id;
        id = R.id.backIndicator;
        AppCompatImageView backIndicator = (AppCompatImageView) c_2.j(rootView, R.id.backIndicator);
        if (backIndicator != null) {
            id = R.id.panelNextButton;
            TextView nextButton = (TextView) c_2.j(rootView, R.id.panelNextButton);
            if (nextButton != null) {
                id = R.id.panelTitle;
                TextView title = (TextView) c_2.j(rootView, R.id.panelTitle);
                if (title != null) {
                    return new PanelBinding((RelativeLayout) rootView, backIndicator, nextButton, title);
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The same back, next and title views as bindPanel, for a panel laid out inside a screen
     * whose root is any ViewGroup.
     */
    public static PanelBinding bindInlinePanel(View rootView) {
        // Same ids, order and error message as bindPanel, written as a loop. Casting to ViewGroup
        // instead of RelativeLayout lets any layout root bind.
        int[] ids = {R.id.backIndicator, R.id.panelNextButton, R.id.panelTitle};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = c_2.j(rootView, ids[i]);
            if (views[i] == null) {
                String resourceName = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        // Four View arguments fit only the general constructor, so the slots match bindPanel's:
        // back, next, then title.
        return new PanelBinding((ViewGroup) rootView, views[0], views[1], views[2]);
    }

    @Override
    public android.view.View getRoot() {
        return container;
    }
}
