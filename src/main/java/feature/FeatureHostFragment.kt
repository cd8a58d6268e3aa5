package feature

import androidx.fragment.app.Fragment

/** A screen that hosts a feature opened over the camera; a restored camera session removes what is left of it. */
open class FeatureHostFragment : Fragment()
