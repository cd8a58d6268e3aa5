package app.databinding;

import viewbinding.ViewBinding;

/**
 * Has no fields or methods, so it holds no view references.
 */
public final class EmptyBinding implements ViewBinding {
}
