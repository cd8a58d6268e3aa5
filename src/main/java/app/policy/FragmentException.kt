/*
 * Abstract unchecked exception that carries the Fragment it concerns along with a message.
 */
package app.policy

import androidx.fragment.app.Fragment

public abstract class FragmentException(
    public val fragment: Fragment,
    message: String?
) : RuntimeException(message)
