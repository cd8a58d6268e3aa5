/*
 * Supplies the ViewModelStore or CreationExtras that ViewModelLazy needs, reading both from a
 * lazily produced owner, so the owner is only obtained when the view model is first requested.
 */
package gallery

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

// Even ids produce the owner's ViewModelStore, odd ids its default creation extras.
public class ViewModelExtrasFunction(public val owner: Lazy<*>, public val switchId: Int) :
  Lambda<Any?>(0), Function0<Any?> {
  override fun invoke(): Any? {
    // Ids 0 and 2 return the store; every other id returns extras, which are CreationExtras.Empty
    // when the owner has no default factory.
    return when (switchId) {
      0 -> (owner.value as ViewModelStoreOwner).viewModelStore
      1 -> {
        val value = owner.value as ViewModelStoreOwner
        val factoryOwner = value as? HasDefaultViewModelProviderFactory
        if (factoryOwner != null) factoryOwner.defaultViewModelCreationExtras else CreationExtras.Empty
      }
      2 -> (owner.value as ViewModelStoreOwner).viewModelStore
      else -> {
        val value = owner.value as ViewModelStoreOwner
        val factoryOwner = value as? HasDefaultViewModelProviderFactory
        if (factoryOwner != null) factoryOwner.defaultViewModelCreationExtras else CreationExtras.Empty
      }
    }
  }
}
