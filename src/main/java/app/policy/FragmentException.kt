package app.policy

import androidx.fragment.app.z_2

/**
 * Unchecked, so callers need not declare it; keeps the fragment.
 */
public abstract class FragmentException(
    public val fragment: z_2,
    message: String?
) : RuntimeException(message)
