package app.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Has no fields or methods, so it holds no view references.
 */
public final class EmptyBinding implements ViewBinding {

    /** Holds no views, so there is no root to return. */
    @Override
    public android.view.View getRoot() {
        return null;
    }
}
