package gallery

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

// The kinds of ProxyFunction that the app uses (moved here from ProxyFunction.kt, which holds the
// rest and stays out of the build: see the README). Kind 18 gives a fragment's activity.
public class ProxyFunction(public val switchId: Int, public val target: Any?) :
  Lambda<Any?>(0), Function0<Any?> {
  override fun invoke(): Any? {
    return when (switchId) {
      0 -> target as PhotoGalleryFragment
      1 -> (target as ProxyFunction).invoke() as ViewModelStoreOwner
      18 -> (target as Fragment).requireActivity()
      else -> throw IllegalArgumentException("ProxyFunction kind $switchId")
    }
  }
}
